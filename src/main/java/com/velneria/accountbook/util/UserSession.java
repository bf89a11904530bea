package com.velneria.accountbook.util;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.velneria.accountbook.bmob.callback.BmobCallback;
import com.velneria.accountbook.bmob.callback.ResultCallback;
import com.velneria.accountbook.bmob.model.User;
import com.velneria.accountbook.R;

import app.core.AppContextHolder;
import app.storage.AppPreferences;

/**
 * The account signed in to the Bmob cloud, and the calls made for it. Each answer comes from the
 * cloud SDK on the main thread.
 */
public final class UserSession {

    private UserSession() {
    }

    public static User getCurrentUser() {
        return BmobUser.getCurrentUser(User.class);
    }

    public static boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserId() {
        User user = getCurrentUser();
        return user == null ? null : user.getObjectId();
    }

    public static String getEmail() {
        User user = getCurrentUser();
        return user == null ? null : user.getEmail();
    }

    /** The signed-in user's nickname; the default display name when there is none. */
    public static String getNickName() {
        User user = getCurrentUser();
        String nick = user == null ? null : user.getNickName();
        return nick == null || nick.isEmpty() ? AppContextHolder.getContext().getString(R.string.default_display_name) : nick;
    }

    /** The id the feedback page knows the user by: the signed-in user's, else this installation's. */
    public static String getOpenId() {
        String id = getUserId();
        return id == null ? AppPreferences.getUuid() : id;
    }

    /** The signed-in user's avatar address; empty when there is none. */
    public static String getAvatar() {
        User user = getCurrentUser();
        return user == null || user.getAvatar() == null ? "" : user.getAvatar();
    }

    public static boolean isEmailVerified() {
        User user = getCurrentUser();
        return user != null && Boolean.TRUE.equals(user.getEmailVerified());
    }

    /** Sends the verification mail to the signed-in address; onSuccess gets that address. */
    public static void sendVerifyEmail(final BmobCallback<String> callback) {
        final String email = getEmail();
        BmobUser.requestEmailVerify(email, new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    callback.onSuccess(email);
                } else {
                    callback.onFail(e);
                }
            }
        });
    }

    /** Stores the fields set on newUser in the signed-in user's cloud row; onSuccess gets newUser. */
    public static void updateUser(final User newUser, final BmobCallback<User> callback) {
        newUser.update(getUserId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    callback.onSuccess(newUser);
                } else {
                    callback.onFail(e);
                }
            }
        });
    }

    public static void updateUser(User newUser, final ResultCallback<User> callback) {
        updateUser(newUser, new BmobCallback<User>() {
            @Override
            public void onSuccess(User result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Exception ex) {
                callback.onFailure(ex);
            }

            @Override
            public void onError(Exception ex) {
                callback.onError(ex);
            }
        });
    }

    /**
     * Takes the signed-in user's nickname into the local profile; without a user the local
     * profile stays as it is.
     */
    public static void load() {
        User user = getCurrentUser();
        if (user != null && user.getNickName() != null) {
            AppPreferences.setLocalNick(user.getNickName());
        }
    }
}
