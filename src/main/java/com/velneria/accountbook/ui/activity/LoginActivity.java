/*
 * Provides the login screen. The email field is prefilled from AppPreferences, and two icons track
 * whether each field passes InputValidator as the user types. The login button checks its inputs
 * in a fixed order and shows a toast for the first one that fails; only when all checks pass does
 * it call login. The other two buttons open the sign-up and reset-password screens.
 */
package com.velneria.accountbook.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.util.InputValidator;
import app.storage.AppPreferences;
import app.core.ToastHelper;

public class LoginActivity extends BaseActivity {

    private ImageView userIcon, passwordIcon;
    private EditText usernameInput, passwordInput;
    private Button loginButton, signUpButton, forgetPwdButton ;
    /**
     * These are filled only when the login button is pressed, from the inputs as they are at that
     * moment.
     */
    private String email, password;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
        userIcon = (ImageView) findViewById(R.id.iv_user);
        passwordIcon = (ImageView) findViewById(R.id.iv_password);

        usernameInput = (EditText) findViewById(R.id.edt_username);
        passwordInput = (EditText) findViewById(R.id.edt_password);

        loginButton = (Button) findViewById(R.id.btn_login);
        signUpButton = (Button) findViewById(R.id.txt_sign_up);
        forgetPwdButton = (Button) findViewById(R.id.txt_forget_pwd);
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(R.string.title_activity_login);

        usernameInput.setText(AppPreferences.getLoginEmail());
        // Places the cursor after the prefilled email.
        usernameInput.setSelection(usernameInput.getText().length());

        loginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);

        // One watcher is shared by both fields, so any edit refreshes both icons.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshIconStates();
            }
        };

        usernameInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        // This first call makes the icons match the prefilled text before any edit happens.
        refreshIconStates();
    }

    /**
     * This tests the raw field text, while the login click trims and lowercases the email first,
     * so the icon and the click check can disagree when trimming or case changes the result.
     */
    private void refreshIconStates() {
        if (InputValidator.isValidEmail(usernameInput.getText().toString()))
            userIcon.setImageResource(R.drawable.icon_login_enable);
        else
            userIcon.setImageResource(R.drawable.icon_login_no_enable);

        if (InputValidator.isValidPassword(passwordInput.getText().toString()))
            passwordIcon.setImageResource(R.drawable.icon_password_enable);
        else
            passwordIcon.setImageResource(R.drawable.icon_password_no_enable);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // The email is trimmed and lowercased, but the password is used exactly as typed,
                // spaces included.
                email = usernameInput.getText().toString().trim().toLowerCase();
                password = passwordInput.getText().toString();
                // A message of 0 means none is set yet; each branch that reaches the toast assigns
                // a real string id.
                int message = 0;
                // Checks run in this order: empty email, malformed email, empty password. The
                // click only requires a non-empty password and does not call isValidPassword.
                if (TextUtils.isEmpty(email)) {
                    message = R.string.please_entry_email;
                } else if (!InputValidator.isValidEmail(email)) {
                    message = R.string.please_entry_right_email;
                } else if (TextUtils.isEmpty(password)) {
                    message = R.string.please_entry_password;
                } else {
                    login();
                    // Returning here skips the error toast below.
                    return;
                }
                ToastHelper.showTextRes(message);
                break;
            case R.id.txt_sign_up:
                startActivity(new Intent(context, SignUpActivity.class));
                break;
            case R.id.txt_forget_pwd:
                startActivity(new Intent(context, ResetPasswordActivity.class));
                break;

        }
    }

    // Login is not implemented; the method does nothing.
    private void login() {
    }

}
