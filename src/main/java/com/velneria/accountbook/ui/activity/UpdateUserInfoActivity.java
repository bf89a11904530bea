/*
 * Lets the user edit either the nickname or the motto, chosen by the "type" extra that
 * Companion.start puts in the launch intent. onDataReady reads the extras, puts the current value
 * in the hint and strips spaces as they are typed. The finish button calls saveDisplayName, which
 * trims the text, stores it in AppPreferences, posts a UserInfoChangedEvent and closes the screen.
 * When the "jumpUserInfoOnFinish" extra is true, each call to finish, including the one on the
 * error path, opens UserInfoActivity.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.UserInfoChangedEvent;

import com.velneria.accountbook.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.storage.AppPreferences;
import app.ui.BaseActivity;
import app.core.ToastHelper;

/**
 * 设置用户名称&签名
 */
public final class UpdateUserInfoActivity extends BaseActivity {

    /**
     * Stays -1 until onDataReady reads the extras. 1 edits the nickname, 2 edits the motto, and
     * any other value is treated as an error.
     */
    private int type = -1;

    private boolean jumpUserInfoOnFinish;

    /**
     * Views found by findCachedView, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_displayname;
    }

    public static final Companion Companion = new Companion();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Integer id = v == null ? null : v.getId();
        if (id != null && id == R.id.btn_finish) {
            saveDisplayName();
        }
    }

    /**
     * The loop moves start past chars <= ' ' and then walks end back. For "  Tom " it ends with
     * start 2 and end 4, giving "Tom". Empty or all-blank text gives "" because start passes end
     * before any non-blank char is found.
     */
    public final void saveDisplayName() {
        EditText edt_display_name = (EditText) findCachedView(R.id.edt_display_name);
        String text = edt_display_name.getText().toString();
        // strip leading and trailing characters up to ' '
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        while (start <= end) {
            boolean isBlank = text.charAt(!startFound ? start : end) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        String trim = text.subSequence(start, end + 1).toString();
        int i = this.type;
        if (i == 1) {
            // An empty nickname is refused and the screen stays open, while an empty motto is
            // saved as is.
            if (TextUtils.isEmpty(trim)) {
                ToastHelper.show(R.string.please_entry_new_nick);
                return;
            } else {
                AppPreferences.setLocalNick(trim);
                ToastHelper.show(R.string.update_success);
                EventBus.post(new UserInfoChangedEvent());
            }
        } else if (i != 2) {
            ToastHelper.show(R.string.error);
        } else {
            AppPreferences.setLocalMotto(trim);
            ToastHelper.show(R.string.update_success);
            EventBus.post(new UserInfoChangedEvent());
        }
        finish();
    }

    @Override
    public void finish() {
        // Runs on every finish, including the error path in onDataReady, so with the flag set the
        // user lands on UserInfoActivity.
        if (this.jumpUserInfoOnFinish) {
            UserInfoActivity.Companion.start(getAppContext());
        }
        super.finish();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        setToolbarTitleRes(R.string.title_activity_change_nick);
        BaseBundle intentExtras = getIntentExtras();
        // A missing boolean key reads as false, and a missing type keeps -1.
        this.jumpUserInfoOnFinish = intentExtras != null ? intentExtras.getBoolean("jumpUserInfoOnFinish") : this.jumpUserInfoOnFinish;
        BaseBundle intentExtras2 = getIntentExtras();
        this.type = intentExtras2 != null ? intentExtras2.getInt("type", this.type) : this.type;
        String str = "";
        int i = this.type;
        if (i != 1) {
            if (i != 2) {
                ToastHelper.show(R.string.error);
                finish();
            } else {
                str = AppPreferences.getLocalMotto();
            }
        } else {
            // For the nickname the hint is the label plus the current nickname. For the motto it
            // is the stored motto alone.
            str = getString(R.string.old_nick) + AppPreferences.getLocalNick();
        }
        EditText edt_display_name = (EditText) findCachedView(R.id.edt_display_name);
        edt_display_name.setHint(str);
        Button btn_finish = (Button) findCachedView(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        EditText edt_display_name2 = (EditText) findCachedView(R.id.edt_display_name);
        // Deletes every space as it is typed and moves the cursor to the end. setText fires this
        // watcher again, but the new text has no space, so it stops after one pass. Only ' ' is
        // removed, and the warning toast also shows when editing the motto.
        edt_display_name2.addTextChangedListener((TextWatcher) new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.toString().contains(" ")) {
                    ((EditText) UpdateUserInfoActivity.this.findCachedView(R.id.edt_display_name)).setText(new kotlin.text.Regex(" ").replace(

                            ((EditText) UpdateUserInfoActivity.this.findCachedView(R.id.edt_display_name)).getText().toString(),

                            ""));
                    ((EditText) findCachedView(R.id.edt_display_name)).setSelection(

                            ((EditText) findCachedView(R.id.edt_display_name)).getText().length());
                    ToastHelper.show(R.string.nick_can_not_with_space);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    /**
     * Only non-null lookups are cached, so an id that is missing from the layout is searched for
     * again on each call.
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

    public static final class Companion {
        private Companion() {
        }

        /**
         * 跳转该页面
         *
         * @param jumpUserInfoOnFinish true 跳转到UserInfoActivity，false只是退出该页面
         * @param type 1 设置昵称 2 设置个签
         */
        public final void start(final Context context, boolean jumpUserInfoOnFinish, int type) {
            // These keys must match the ones read in onDataReady. Use type 1 for the nickname and
            // 2 for the motto.
            Bundle bundle = new Bundle();
            bundle.putBoolean("jumpUserInfoOnFinish", jumpUserInfoOnFinish);
            bundle.putInt("type", type);
            Intent intent = new Intent(context, UpdateUserInfoActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
