// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// a cloud user's plain fields. Nobody is ever signed in.
package cn.bmob.v3;

public class BmobUser extends BmobObject {

    private Boolean emailVerified;

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }
}
