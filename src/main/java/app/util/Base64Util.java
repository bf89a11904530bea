package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Util {

    private Base64Util() {
    }

    /**
     * Base64 of the UTF-8 bytes on one line, as an HTTP Basic header takes it.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
