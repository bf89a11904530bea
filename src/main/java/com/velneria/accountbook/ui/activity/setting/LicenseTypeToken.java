/*
 * Captures the generic type, a List of License, so Gson can build License objects from JSON.
 */
package com.velneria.accountbook.ui.activity.setting;

import com.google.gson.reflect.TypeToken;
import com.velneria.accountbook.model.License;

import java.util.List;

public final class LicenseTypeToken extends TypeToken<List<? extends License>> {
    LicenseTypeToken() {
    }
}
