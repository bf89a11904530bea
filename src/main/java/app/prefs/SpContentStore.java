package app.prefs;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.sellavan.spcontentprovider.SPContentProvider;

import java.util.List;

public class SpContentStore {

	/**
	 * Set by init. Each public accessor checks it through checkInitialized and throws
	 * IllegalStateException while it is null.
	 */
	public static Context appContext;
	/**
	 * Cached after the first lookup that finds the provider; until then it stays null and the
	 * lookup repeats on each call.
	 */
	private static String authority;

	public static void checkInitialized() {
		if (appContext == null) {
			throw new IllegalStateException(
					"context has not been initialed");
		}
	}

	public static boolean getBoolean(String key, boolean defValue) {
		checkInitialized();
		// getType serves as the read channel: the string it returns is treated as the stored value
		// for the key.
		String result = appContext.getContentResolver().getType(
				Uri.parse(getProviderUri(appContext) + "/boolean/" + key));
		// A null result and the literal text "null" both count as absent and give defValue. Other
		// text goes to Boolean.parseBoolean, so "true" gives true and anything else false.
		if (result == null || result.equals("null")) {
			return defValue;
		}
		return Boolean.parseBoolean(result);
	}

	private static String getProviderUri(Context context) {
		if (authority == null) {
			// Scans the providers this package declares for the current uid and takes the
			// authority of the one whose class name equals SPContentProvider's; if none matches,
			// the method returns null.
			List<ProviderInfo> providerInfos = context.getPackageManager()
					.queryContentProviders(context.getPackageName(),
							android.os.Process.myUid(), 0);
			if (providerInfos == null) {
				return null;
			}
			for (ProviderInfo providerInfo : providerInfos) {
				if (providerInfo.name.equals(SPContentProvider.class.getName())) {
					authority = providerInfo.authority;
					return "content://" + authority;
				}
			}
		} else {
			return "content://" + authority;
		}
		return null;
	}

	public static float getFloat(String key, float defValue) {
		checkInitialized();
		String result = appContext.getContentResolver().getType(
				Uri.parse(getProviderUri(appContext) + "/float/" + key));

		if (result == null || result.equals("null")) {
			return defValue;
		}
		return Float.parseFloat(result);
	}

	public static int getInt(String key, int defValue) {
		checkInitialized();
		String result = appContext.getContentResolver().getType(
				Uri.parse(getProviderUri(appContext) + "/int/" + key));

		if (result == null || result.equals("null")) {
			return defValue;
		}
		// Integer.parseInt throws NumberFormatException for stored text that is not an int; for
		// example, reading "1.5" throws instead of returning defValue.
		return Integer.parseInt(result);
	}

	public static long getLong(String key, long defValue) {
		checkInitialized();
		String result = appContext.getContentResolver().getType(
				Uri.parse(getProviderUri(appContext) + "/long/" + key));
		if (result == null || result.equals("null")) {
			return defValue;
		}
		return Long.parseLong(result);
	}

	public static String getString(String key, String defValue) {
		checkInitialized();
		String result = appContext.getContentResolver().getType(
				Uri.parse(getProviderUri(appContext) + "/string/" + key));
		if (result == null || result.equals("null")) {
			return defValue;
		}
		return result;
	}

	public static void init(Application application) {
		appContext = application.getApplicationContext();
	}

	public static void removeLong(String key) {
		checkInitialized();
		appContext.getContentResolver().delete(
				Uri.parse(getProviderUri(appContext) + "/long/" + key), null,
				null);
	}

	/**
	 * Writes are synchronized on the class, so put calls from threads in this process run one at a
	 * time; reads are not synchronized.
	 */
	public synchronized static void putBoolean(String key, Boolean value) {
		checkInitialized();
		ContentResolver resolver = appContext.getContentResolver();
		Uri uri = Uri.parse(getProviderUri(appContext) + "/boolean/" + key);
		ContentValues values = new ContentValues();
		// Stored under the single key "value", which update sends to the key's boolean URI.
		values.put("value", value);
		resolver.update(uri, values, null, null);
	}

	public synchronized static void putFloat(String key, Float value) {
		checkInitialized();
		ContentResolver resolver = appContext.getContentResolver();
		Uri uri = Uri.parse(getProviderUri(appContext) + "/float/" + key);
		ContentValues values = new ContentValues();
		values.put("value", value);
		resolver.update(uri, values, null, null);
	}

	public synchronized static void putInt(String key, Integer paramInt) {
		checkInitialized();
		ContentResolver resolver = appContext.getContentResolver();
		Uri uri = Uri.parse(getProviderUri(appContext) + "/int/" + key);
		ContentValues values = new ContentValues();
		values.put("value", paramInt);
		resolver.update(uri, values, null, null);
	}

	public synchronized static void putLong(String key, Long value) {
		checkInitialized();
		ContentResolver resolver = appContext.getContentResolver();
		Uri uri = Uri.parse(getProviderUri(appContext) + "/long/" + key);
		ContentValues values = new ContentValues();
		values.put("value", value);
		resolver.update(uri, values, null, null);
	}

	public synchronized static void putString(String key, String value) {
		// A null string is not written; instead removeLong is called with the key, which deletes
		// through the long path.
		if (value == null) {
			removeLong(key);
			return;
		}
		checkInitialized();
		ContentResolver resolver = appContext.getContentResolver();
		Uri uri = Uri.parse(getProviderUri(appContext) + "/string/" + key);
		ContentValues values = new ContentValues();
		values.put("value", value);
		resolver.update(uri, values, null, null);
	}
}
