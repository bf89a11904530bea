// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// a cloud row's plain fields; nothing is sent anywhere. An update answers on the main thread, through
// its listener, that the service is not available.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    private String updatedAt;
    private BmobACL ACL;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public BmobACL getACL() {
        return ACL;
    }

    public void setACL(BmobACL acl) {
        ACL = acl;
    }

    public void update(String objectId, UpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.done(BmobException.unavailable()));
    }
}
