package app.core;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Holds the application context, set once at start-up, and answers the build facts the screens
 * ask for (debug, flavor, channel, version).
 */
public final class AppContextHolder {

    private static final String FLAVOR = "normal";
    private static final String CHANNEL = "default";

    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Context appContext) {
        Context application = appContext.getApplicationContext();
        context = application != null ? application : appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static Context context() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Application getApplication() {
        return (Application) context;
    }

    public static Application get() {
        return getApplication();
    }

    public static boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getFlavor() {
        return FLAVOR;
    }

    /**
     * The mock API base URL is a beta-flavor tool; this build has it off.
     */
    public static boolean isMockEnabled() {
        return false;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static String channel() {
        return CHANNEL;
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static int currentVersionCode() {
        return getVersionCode();
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static boolean isStorageGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Feature switches of this build: the red packet entry shows only in the spring holiday, the
     * year report only in January and February, and the feedback page is the main product's.
     */
    public static boolean isRedPacketEnabled() {
        return false;
    }

    public static boolean isYearReportEnabled() {
        return false;
    }

    public static boolean isAlternateProduct() {
        return false;
    }
}
