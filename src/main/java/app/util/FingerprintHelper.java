package app.util;

import android.content.Context;

public class FingerprintHelper {

    /**
     * The && short-circuits, so e() runs only when d() returned true.
     */
    public static boolean isFingerprintAvailable(Context context) {
        return androidx.core.hardware.fingerprint.a_2.b(context).d()
                && androidx.core.hardware.fingerprint.a_2.b(context).e();
    }

    /**
     * Results arrive only through callback. cancellationSignal is passed through unchanged.
     */
    public static void authenticate(Context context, androidx.core.hardware.fingerprint.a_2.c_2 callback,
            androidx.core.os.e_2 cancellationSignal) {
        androidx.core.hardware.fingerprint.a_2.b(context).a(null, 0, cancellationSignal, callback, null);
    }

}
