/*
 * Shows the user's nickname, motto and avatar from AppPreferences and lets the user change them.
 * Tapping the nickname or motto row opens UpdateUserInfoActivity. Tapping the avatar opens an
 * image picker, and onActivityResult copies the picked image into app storage. These changes post
 * a UserInfoChangedEvent, which this screen receives in onEventMainThread after registering in
 * onDataReady, and it then reloads its views.
 */
package com.velneria.accountbook.ui.activity;

import app.util.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.UserInfoChangedEvent;

import com.velneria.accountbook.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.util.FileCopier;
import app.core.Logger;
import app.core.ToastHelper;
import com.velneria.accountbook.util.UserSession;

/**
 * Shows nickname, motto and avatar, and refreshes them whenever a UserInfoChangedEvent arrives.
 */
public final class UserInfoActivity extends BaseActivity {

    /**
     * Cleared on sign-out so that the event posted then does not reload this closing screen.
     * Nothing here sets it back to true.
     */
    private boolean shouldRefresh = true;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    public static final Companion Companion = new Companion();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK and 1001 is the request code the picker uses in onClick. Cancelled or
        // empty results are ignored.
        if (resultCode == -1 && requestCode == 1001 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    File filesDir = getFilesDir();
                    String uri_app = uri.toString();
                    // The name runs from the last '/' onward, slash included, and File resolves it
                    // as a child of filesDir. For example, a URI ending "/media/42" is stored as
                    // filesDir/42. Another image with the same last segment overwrites that file.
                    String substring = uri_app.substring(uri.toString().lastIndexOf("/"));
                    File file = new File(filesDir, substring);
                    if (FileCopier.copyToFile(inputStream, file)) {
                        String localAvatar = AppPreferences.getLocalAvatar();
                        // The old avatar is deleted only when its path differs, so picking an
                        // image that maps to the same file keeps the fresh copy. The log records
                        // whether the delete succeeded.
                        if (localAvatar != null && !localAvatar.equals(file.getAbsolutePath())) {
                            Logger.log( "删除旧的头像：" + new File(localAvatar).delete());
                        }
                        AppPreferences.setLocalAvatar(file.getAbsolutePath());
                        // The event makes onEventMainThread reload the avatar on this screen and
                        // also reaches other subscribers.
                        EventBus.post(new UserInfoChangedEvent());
                        ToastHelper.show(R.string.update_avatar_success);
                        return;
                    }
                    // Reached when copyToFile returns false. An IOException anywhere in this block
                    // shows the same toast.
                    ToastHelper.show(R.string.update_avatar_failed);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastHelper.show(R.string.update_avatar_failed);
                }
            }
        }
    }

    private void loadHeadIcon() {
        // Glide shows the default avatar when the stored path is null (fallback) or loading fails
        // (error). Otherwise the image is cropped to a circle.
        ImageLoader.with(this).load(AppPreferences.getLocalAvatar()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).error(R.drawable.ic_avatar).fallback(R.drawable.ic_avatar).into((ImageView) findCachedView(R.id.iv_head_icon));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Integer id = v == null ? null : v.getId();
        // The avatar image and its row both open the picker.
        if ((id != null && id == R.id.iv_head_icon) || (id != null && id == R.id.ll_head_icon)) {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.pick_image)),
                    1001);
            return;
        }
        if (id != null && id == R.id.ll_nick_name) {
            // false means UpdateUserInfoActivity only closes when it finishes. This screen is
            // already open and refreshes through the event.
            UpdateUserInfoActivity.Companion.start(getAppContext(), false, 1);
        } else if (id != null && id == R.id.ll_motto) {
            UpdateUserInfoActivity.Companion.start(getAppContext(), false, 2);
        } else if (id != null && id == R.id.ll_email) {
            // the email row has no action
        } else if (id != null && id == R.id.tv_sign_out) {
            // The flag is cleared before posting, so only other subscribers react to the sign-out
            // event.
            shouldRefresh = false;
            EventBus.post(new UserInfoChangedEvent());
            ToastHelper.show(R.string.sign_out_success);
            finish();
        }
    }

    /**
     * Reacts to every UserInfoChangedEvent, including those posted by UpdateUserInfoActivity and by this
     * screen.
     */
    public final void onEventMainThread(final UserInfoChangedEvent userInfoEvent) {
        if (shouldRefresh) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        UserSession.load();
        ((TextView) findCachedView(R.id.tv_nick)).setText(AppPreferences.getLocalNick());
        ((TextView) findCachedView(R.id.tv_motto)).setText(AppPreferences.getLocalMotto());
        loadHeadIcon();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // Registration comes before the first refresh, so events posted from here on reach
        // onEventMainThread.
        EventBus.register(this);
        setToolbarTitleRes(R.string.user_info);
        refreshUserInfo();

        ((LinearLayout) findCachedView(R.id.ll_head_icon)).setOnClickListener(this);
        ((ImageView) findCachedView(R.id.iv_head_icon)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.ll_nick_name)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.ll_motto)).setOnClickListener(this);
        ((LinearLayout) findCachedView(R.id.ll_email)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.tv_sign_out)).setOnClickListener(this);
    }

    /**
     * Only non-null lookups are stored, so a missing id is looked up again each time.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    public static void start(Context context) {
        Companion.start(context);
    }

    public static final class Companion {

        private Companion() {
        }

        public final void start(final Context context) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            context.startActivity(intent);
        }
    }
}
