/*
 * Static input checks. isValidEmail matches Android's email pattern. isValidPassword enforces the
 * 6 to 20 length limits and rejects whitespace. checkPassword wraps the password check and can
 * toast the reason.
 */
package com.velneria.accountbook.util;

import android.util.Patterns;

import app.core.ToastHelper;

public final class InputValidator {

    private static final int MIN_PASSWORD = 6;
    private static final int MAX_PASSWORD = 20;

    private InputValidator() {
    }

    public static boolean isValidEmail(String email) {
        // Null counts as invalid instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 6 to 20 characters without spaces.
     */
    public static boolean isValidPassword(String password) {
        // "abcdef" passes, while "abc 123" fails on its space; tabs and line breaks also fail,
        // since the pattern checks any whitespace.
        return password != null && password.length() >= MIN_PASSWORD && password.length() <= MAX_PASSWORD
                && !password.matches(".*\\s.*");
    }

    /**
     * True when the password is acceptable; otherwise the reason is toasted when asked.
     */
    public static boolean checkPassword(boolean showToast, String password) {
        boolean valid = isValidPassword(password);
        if (!valid && showToast) {
            // The message is built from the constants, so it follows any change to the limits.
            ToastHelper.show("密码需为" + MIN_PASSWORD + "-" + MAX_PASSWORD + "位且不含空格");
        }
        return valid;
    }
}
