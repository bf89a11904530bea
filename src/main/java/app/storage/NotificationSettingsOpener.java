package app.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Handles the app's own link to its notification settings, {@code <package>://notification_settings}:
 * opens the system page where the user turns the app's notifications on or off. Any other link is
 * left to the caller.
 */
public final class NotificationSettingsOpener {
    public static final NotificationSettingsOpener instance = new NotificationSettingsOpener();
    private static final String HOST = "notification_settings";

    private NotificationSettingsOpener() {
    }

    public static boolean handleUriString(Context context, String uri) {
        return uri != null && instance.handleUri(context, Uri.parse(uri));
    }

    /**
     * True when the link was the app's notification-settings link and the settings page opened.
     */
    public boolean handleUri(Context context, Uri uri) {
        if (uri == null || !context.getPackageName().equals(uri.getScheme()) || !HOST.equals(uri.getHost())) {
            return false;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
