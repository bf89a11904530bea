/*
 * Thin static wrappers over FingerprintManagerCompat that check whether fingerprint login can be
 * offered and start a scan that reports to a caller-supplied callback.
 */
package app.util;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintHelper {

    /**
     * The && short-circuits, so isHardwareDetected() runs only if hasEnrolledFingerprints() did.
     */
    public static boolean isFingerprintAvailable(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints()
                && FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public static void authenticate(Context context, FingerprintManagerCompat.AuthenticationCallback callback,
            CancellationSignal cancellationSignal) {
        // The call passes no crypto object, flags 0 and a null handler, and the cancellationSignal
        // is the caller's way to stop the scan.
        FingerprintManagerCompat.from(context).authenticate(null, 0, cancellationSignal, callback, null);
    }

}
