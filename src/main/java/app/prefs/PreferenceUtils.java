package app.prefs;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Values of the current theme's attributes.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /** The boolean the theme sets for attr, or defaultValue when it sets none. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }
}
