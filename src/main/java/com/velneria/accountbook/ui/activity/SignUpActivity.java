/*
 * Sign-up screen that opens a non-cancelable notice on start and validates email and password
 * input. A shared TextWatcher calls updateIcons after every edit in the three fields, so each icon
 * shows whether its own field passes InputValidator. Tapping next trims and lowercases the
 * username, then runs the checks in order, stopping at the first failure with a toast. Only when
 * checkPassword also returns true is onRegisterSuccess called.
 */
package com.velneria.accountbook.ui.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.velneria.accountbook.R;
import com.velneria.accountbook.base.BaseActivity;
import com.velneria.accountbook.ui.dialog.ConfirmDialog;
import com.velneria.accountbook.util.InputValidator;
import app.core.ToastHelper;

/**
 * 注册
 */

public class SignUpActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void bindViews() {
        // All seven view fields are filled here; initView and updateIcons depend on them being
        // set.
        super.bindViews();
        this.userIcon = findViewById(R.id.iv_user);
        this.passwordIcon = findViewById(R.id.iv_password);
        this.passwordAgainIcon = findViewById(R.id.iv_password_again);
        this.usernameInput = findViewById(R.id.edt_username);
        this.passwordInput = findViewById(R.id.edt_password);
        this.passwordAgainInput = findViewById(R.id.edt_password_again);
        this.nextStepButton = findViewById(R.id.btn_next_step);
    }

    private ImageView userIcon;

    private ImageView passwordIcon;

    private ImageView passwordAgainIcon;

    private EditText usernameInput;

    private EditText passwordInput;

    private EditText passwordAgainInput;

    private Button nextStepButton;

    /**
     * Holds the trimmed, lowercased username from the last tap on next.
     */
    private String username;

    /**
     * Holds the password exactly as typed, without trimming.
     */
    private String password;

    @Override
    protected void initView() {
        super.initView();

        setToolbarTitle(R.string.title_activity_sign_up);
        // The notice opens before the watchers are attached, so it appears as soon as the screen
        // is set up.
        showRegisterNotice();

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcons();
            }
        };
        // One watcher is shared by all three fields, so any edit refreshes all three icons.
        this.usernameInput.addTextChangedListener(watcher);
        this.passwordInput.addTextChangedListener(watcher);
        this.passwordAgainInput.addTextChangedListener(watcher);

        // Sets the icons for the fields' starting contents before the user types anything.
        updateIcons();
    }

    private void updateIcons() {
        if (InputValidator.isValidEmail(usernameInput.getText().toString())) {
            userIcon.setImageResource(R.drawable.icon_login_enable);
        } else {
            userIcon.setImageResource(R.drawable.icon_login_no_enable);
        }
        if (InputValidator.isValidPassword(passwordInput.getText().toString())) {
            passwordIcon.setImageResource(R.drawable.icon_password_enable);
        } else {
            passwordIcon.setImageResource(R.drawable.icon_password_no_enable);
        }
        // The repeated password is checked only with isValidPassword, so its icon does not show
        // whether it matches the first entry.
        if (InputValidator.isValidPassword(passwordAgainInput.getText().toString())) {
            passwordAgainIcon.setImageResource(R.drawable.icon_password_enable);
        } else {
            passwordAgainIcon.setImageResource(R.drawable.icon_password_no_enable);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next_step:
                username = usernameInput.getText().toString().trim().toLowerCase();
                password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    ToastHelper.show(R.string.please_entry_email);
                } else if (!InputValidator.isValidEmail(username)) {
                    ToastHelper.show(R.string.please_entry_right_email);
                } else if (TextUtils.isEmpty(password)) {
                    ToastHelper.show(R.string.please_entry_password);
                } else if (!password.equals(passwordAgainInput.getText().toString())) {
                    ToastHelper.show(R.string.the_password_or_the_two_time_is_inconsistent);
                } else if (InputValidator.checkPassword(true, password)) {
                    onRegisterSuccess();
                }
                break;
        }
    }

    public void onRegisterSuccess() {
    }


    private void showRegisterNotice() {
        // Because the dialog is not cancelable, it can be closed only with one of its buttons; the
        // negative button closes the screen.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("注册提示")
                .setMessage("因为账单属于隐私资料，虽然我保证不会触动所有用户的隐私，但是为了避免造成用户对隐私泄漏的担忧，暂时不支持注册。")
                .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // The two string constants differ, so the test is always true and the second button is
        // always added.
        if (!"Flyme".equals("Google")) {
            dialog.setPositiveButton("捐赠支持下作者", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, the follow-up dialog closes the sign-up screen.
                    ConfirmDialog.show(mContext, new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            });
        }
        dialog.show();
    }
}
