/*
 * Static helpers over one private SharedPreferences file named "SPContentProvider", with a
 * soft-referenced map of cached values. Only getStringValue reads through the cache. put writes
 * through it, and remove2 and clear2 drop entries from it. The typed getters, contains and getAll2
 * always go straight to the preferences. A null context makes the typed getters return their
 * default, contains return false, and put and remove2 return without writing.
 */
package com.sellavan.spcontentprovider;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * use soft cache to cache each value in sharedPreference instead of
 * getting value from sharedPreference every time; the cache is only
 * updated when a value changes
 */

class SpContentHelper {

    //each value in sharedPreference will be cached in this Map
    private static SoftReference<Map<String, Object>> cache;

    /**
     * Does nothing when the cache was never created or its map has been collected.
     */
    private static void clearMemoryCache() {
        if (cache != null) {
            Map map = cache.get();
            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * Empties the cache, wipes every stored key with a synchronous commit, then empties the cache
     * once more.
     */
    static void clear2(Context context) {
        if (cache != null) {
            Map map = cache.get();
            if (map != null) {
                map.clear();
            }
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.commit();
        clearMemoryCache();
    }

    static boolean contains(Context context, String key) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return false;
        }
        return sp.contains(key);
    }

    /**
     * A cache hit returns at once. On a miss the value is read by type and cached, and both paths
     * turn it into text by concatenation. Example: a stored int 5 yields "5", and a missing key
     * yields "null".
     */
    static String getStringValue(Context context, String key, String type) {
        Object valueInMemory = getFromMemory(key);
        // A cached null is not treated as a hit, so a missing key is read from the preferences
        // again on every call.
        if (valueInMemory != null) {
            return valueInMemory + "";
        }
        Object val = getValueByType(context, key, type);
        saveToMemory(key, val);
        return val + "";
    }

    static Map<String, ?> getAll2(Context context) {
        return getPrefs(context).getAll();
    }

    static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getBoolean(key, defValue);
    }

    /**
     * Returns null both when the key is absent and when the reference or map is gone, so callers
     * cannot tell these cases apart.
     */
    private static Object getFromMemory(String key) {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) {
                return map.get(key);
            }
        }
        return null;
    }

    static float getFloat(Context context, String key, float defValue) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getFloat(key, defValue);
    }

    static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getInt(key, defValue);
    }

    static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getLong(key, defValue);
    }

    /**
     * The only place the file name and mode are chosen, so every helper shares the same store.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("SPContentProvider",
                Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    /**
     * Returns null for an absent key, so type defaults such as false or 0 are never cached as real
     * values. The type name is matched case-insensitively, and an unrecognised name yields null.
     */
    private static Object getValueByType(Context context, String key, String type) {
        if (!contains(context, key)) {
            return null;
        }
        if (type.equalsIgnoreCase("string")) {
            return getString(context, key, null);
        } else if (type.equalsIgnoreCase("boolean")) {
            return getBoolean(context, key, false);
        } else if (type.equalsIgnoreCase("int")) {
            return getInt(context, key, 0);
        } else if (type.equalsIgnoreCase("long")) {
            return getLong(context, key, 0);
        } else if (type.equalsIgnoreCase("float")) {
            return getFloat(context, key, 0);
        } else if (type.equalsIgnoreCase("string_set")) {
            // string sets are read back as a plain string
            return getString(context, key, null);
        } else {
            return null;
        }
    }

    /**
     * The cached entry is dropped first, so the cache is cleared even when the context is null and
     * nothing is removed from disk.
     */
    static void remove2(Context context, String key) {
        if (cache != null) {
            Map map = cache.get();
            if (map != null) {
                map.remove(key);
            }
        }
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Synchronized on the class, so concurrent puts do not interleave their compare, commit and
     * cache steps.
     */
    static synchronized <T> void put(Context context, String key, T val) {
        SharedPreferences sp = getPrefs(context);
        if (sp == null) {
            return;
        }
        Object oldValue = getFromMemory(key);
        // With no cached value, for example a key that was never read through the cache, the value
        // is always written.
        final boolean changed = (oldValue == null || !val.equals(oldValue));
        if (!changed) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();

        // Only Boolean, String, Integer, Long and Float values are written to the editor.
        if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        }
        if (val instanceof String) {
            editor.putString(key, (String) val);
        }
        if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        }
        if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        }
        if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        }
        editor.commit();
        saveToMemory(key, val);
    }

    /**
     * If the soft reference has been cleared, a fresh map replaces it, so every entry cached
     * before is lost and will be reread on demand.
     */
    private static void saveToMemory(String key, Object val) {
        Map<String, Object> map;
        if (cache == null) {
            map = new HashMap<>();
            cache = new SoftReference<>(map);
        } else {
            map = cache.get();
            if (map == null) {
                map = new HashMap<>();
                cache = new SoftReference<>(map);
            }
        }
        map.put(key, val);
    }
}
