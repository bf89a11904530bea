/*
 * Password-reset screen that prefills the username field with the saved login email and checks the
 * field when the send button is tapped. bindViews fills the two view fields, and initView uses
 * them, so bindViews must have run first. An empty field and an invalid address each show their
 * own toast; a valid address shows nothing.
 */
package com.velneria.accountbook.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.util.InputValidator;
import app.storage.AppPreferences;
import app.core.ToastHelper;

/**
 * 重置密码
 */

public class ResetPasswordActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // These assignments must happen before initView, which reads both fields.
        usernameInput = findViewById(R.id.edt_username);
        sendButton = findViewById(R.id.btn_send_mail);
    }

    private EditText usernameInput;

    private Button sendButton;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(R.string.reset_password);
        usernameInput.setText(AppPreferences.getLoginEmail());
        // Places the cursor after the prefilled email.
        usernameInput.setSelection(usernameInput.getText().length());
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send_mail:
                // The text is checked exactly as typed, without trimming.
                String username = usernameInput.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    ToastHelper.show(R.string.please_input_mail);
                } else if (InputValidator.isValidEmail(username)) {
                    // 邮箱有效时不提示
                } else {
                    ToastHelper.show(R.string.please_entry_right_email);
                }
                break;
        }
    }
}
