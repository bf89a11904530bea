// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// a cloud row's plain fields; nothing is sent anywhere.
package cn.bmob.v3;

import java.io.Serializable;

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
}
