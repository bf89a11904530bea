/*
 * Connects the launcher password stored in AppPreferences to the TextAccessor interface, so the
 * gesture lock view can read and write it.
 */
package com.velneria.accountbook.ui.activity;

import app.network.listener.TextAccessor;
import app.storage.AppPreferences;

public final class PasswordStore implements TextAccessor {
    PasswordStore() {
    }

    @Override
    public String getText() {
        return AppPreferences.getLauncherPassword();
    }

    @Override
    public void setText(String text) {
        AppPreferences.setLauncherPassword(text);
    }
}
