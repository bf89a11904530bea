// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// a cloud user's plain fields. Nobody is ever signed in; a verification mail answers on the main
// thread, through its listener, that the service is not available.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser extends BmobObject {

    private String email;
    private Boolean emailVerified;

    /** The signed-in user: none, as nobody can sign in here. */
    public static <T> T getCurrentUser(Class<T> userClass) {
        return null;
    }

    public static void requestEmailVerify(String email, UpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.done(BmobException.unavailable()));
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }
}
