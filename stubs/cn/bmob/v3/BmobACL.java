// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// who may read and write a cloud row, kept as given.
package cn.bmob.v3;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BmobACL implements Serializable {

    private final Map<String, Boolean> read = new HashMap<>();
    private final Map<String, Boolean> write = new HashMap<>();

    public void setPublicReadAccess(boolean allowed) {
        read.put("*", allowed);
    }

    public void setPublicWriteAccess(boolean allowed) {
        write.put("*", allowed);
    }

    public void setReadAccess(BmobUser user, boolean allowed) {
        if (user != null) read.put(user.getObjectId(), allowed);
    }

    public void setWriteAccess(BmobUser user, boolean allowed) {
        if (user != null) write.put(user.getObjectId(), allowed);
    }
}
