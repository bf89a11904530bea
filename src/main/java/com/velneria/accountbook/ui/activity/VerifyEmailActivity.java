/*
 * Screen that shows the current user's email and sends a verification mail on request. initData
 * handles users who are not logged in by posting a LogoutEvent, opening LoginActivity and
 * finishing; otherwise it fills in the email and wires up the send button. onClick skips the
 * request when the email is already verified. Otherwise a loading dialog stays up until one of the
 * BmobCallback methods dismisses it.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.bmob.callback.BmobCallback;
import com.velneria.accountbook.event.EventBus;
import com.velneria.accountbook.event.LogoutEvent;
import app.core.DialogUtils;
import app.core.ToastHelper;
import com.velneria.accountbook.util.UserSession;

/**
 * 验证邮箱界面
 */
public class VerifyEmailActivity extends BaseActivity {

    private TextView emailText;
    private Button sendButton;

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VerifyEmailActivity.class));
    }

    @Override
    protected void initViews() {
        super.initViews();
        emailText = (TextView) findViewById(R.id.tv_email);
        sendButton = (Button) findViewById(R.id.btn_send);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(R.string.verify_email);
        if (!UserSession.isLoggedIn()) {
            ToastHelper.showToast(R.string.try_agin_after_login);
            EventBus.post(new LogoutEvent());
            LoginActivity.start(context);
            finish();
        }
        emailText.setText(UserSession.getEmail());
        sendButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_email;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                if (UserSession.isEmailVerified()) {
                    ToastHelper.showToast(R.string.email_already_verify_tip);
                } else {
                    DialogUtils.show(context, getString(R.string.loading));
                    // Each of the three callbacks first dismisses the loading dialog. onSuccess
                    // appends the returned string to the "sent to" message. Both failure paths
                    // append the exception message, and onError also passes the exception itself
                    // to showError.
                    UserSession.sendVerifyEmail(new BmobCallback<String>() {
                        @Override
                        public void onFail(Exception ex) {
                            DialogUtils.dismiss();
                            ToastHelper.showToast(getString(R.string.send_fail) + ex.getMessage());
                        }

                        @Override
                        public void onSuccess(String result) {
                            DialogUtils.dismiss();
                            ToastHelper.showToast(getString(R.string.email_already_send_to) + result);
                        }

                        @Override
                        public void onError(Exception ex) {
                            DialogUtils.dismiss();
                            ToastHelper.showError(ex,getString(R.string.send_fail) + ex.getMessage());
                        }
                    });
                }
                break;
        }
    }
}
