/*
 * Lets a logged-in user pick a new nickname and sends it to the server. initData checks the
 * session, reads the jumpUserInfoOnFinish flag from the launch extras, shows the current nickname
 * as a hint and strips spaces as they are typed. Tapping finish trims the input, rejects an empty
 * value, and sends a User carrying only the nickname through UserSession.updateUser behind a
 * loading dialog. On success it posts LogoutEvent and closes, and each close goes through finish,
 * which can open the user info screen first.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.LogoutEvent;
import com.velneria.accountbook.bmob.callback.ResultCallback;
import com.velneria.accountbook.bmob.model.User;
import app.core.DialogUtils;
import app.core.ToastHelper;
import com.velneria.accountbook.util.UserSession;

/**
 * Screen for changing the user's nickname.
 */
public class ChangeNickActivity extends BaseActivity {

    // UI references.
    private EditText nickEditText;
    private Button finishButton;
    /**
     * Read in initData; when true, finish opens UserInfoActivity before closing.
     */
    private boolean jumpUserInfoOnFinish;
    private String newNick;

    /**
     * Passes the flag under the key jumpUserInfoOnFinish, the same key initData reads back.
     */
    public static void start(Context context, boolean jumpUserInfoOnFinish) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("jumpUserInfoOnFinish", jumpUserInfoOnFinish);
        Intent intent = new Intent(context, ChangeNickActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Runs on every close, including the logged-out path in initData; there the flag is still
        // false because it is read after that check.
        if (jumpUserInfoOnFinish) {
            UserInfoActivity.start(context);
        }
        super.finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        nickEditText = (EditText) findViewById(R.id.edt_display_name);
        finishButton = (Button) findViewById(R.id.btn_finish);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(R.string.title_activity_change_nick);
        // Without a session the screen shows a toast, sends the user to login and closes itself.
        if (!UserSession.isLogin()) {
            ToastHelper.show(R.string.try_agin_after_login);
            EventBus.post(new LogoutEvent());
            LoginActivity.start(context);
            finish();
        }
        if (null != extras) {
            jumpUserInfoOnFinish = extras.getBoolean("jumpUserInfoOnFinish");
        }
        // The hint is the old_nick label followed by the current nickname from UserSession.
        nickEditText.setHint(getString(R.string.old_nick) + UserSession.getNickName());
        finishButton.setOnClickListener(this);
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 昵称中不允许出现空格
                if (s.toString().contains(" ")) {
                    // setText fires onTextChanged again, but the new text holds no spaces, so it
                    // stops after one pass; typing "a b" leaves "ab".
                    nickEditText.setText(nickEditText.getText().toString().replaceAll(" ", ""));
                    // setText puts the cursor at the start, so it is moved to the end of the
                    // cleaned text, position 2 for "ab".
                    nickEditText.setSelection(nickEditText.getText().length());
                    ToastHelper.show(R.string.nick_can_not_with_space);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_displayname;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_finish:
                // Trim removes leading and trailing whitespace; an input of only whitespace
                // becomes empty and is rejected below.
                newNick = nickEditText.getText().toString().trim();
                if (TextUtils.isEmpty(newNick)) {
                    ToastHelper.show(R.string.please_entry_new_nick);
                    return;
                }
                DialogUtils.show(context, getString(R.string.update_loading));
                // A fresh User on which only the nickname is set; its other fields stay null.
                User newUser = new User();
                newUser.setNickName(newNick);
                UserSession.updateUser(newUser, new ResultCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        DialogUtils.dismiss();
                        // The same LogoutEvent used for a missing session is posted after a
                        // successful change, then the screen closes.
                        EventBus.post(new LogoutEvent());
                        finish();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Each outcome dismisses the dialog first; onFailure shows a fixed
                        // message, while onError shows the exception's own text.
                        DialogUtils.dismiss();
                        ToastHelper.show(R.string.change_fail);
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogUtils.dismiss();
                        ToastHelper.show(e.getMessage());
                    }
                });
                break;
            case R.id.user_icon:
                // Shows a not-yet-available tip formatted with the feature name instead of opening
                // anything.
                ToastHelper.show(getString(R.string.add_on_new_version_tip, "修改头像功能"));
                break;
            default:
                break;
        }
    }
}
