package app.storage;

import android.content.SharedPreferences;

import com.garvivik.onscene.app.App;

/**
 * Persistent container, over shared-preferences
 */
public class SharedPrefsStore {

    /**
     * Gets the 'long' value, by a given key, from a shared-preferences persistent container, using the supplied 'defaultValue' value as fallback
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - The default value, to use as a fallback, if the key is not present in the persistent container
     * @return - A long value, extracted from persistent container by a given key, or the 'defaultValue', if value is null
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = App.getInstance().getPreferences();
        // SharedPreferences throws ClassCastException if the key holds a value that is not a long.
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Gets the 'boolean' value, by a given key, from a shared-preferences persistent container, using the supplied 'defaultValue' value as fallback
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = App.getInstance().getPreferences();
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Gets the 'String' value, by a given key, from a shared-preferences persistent container, using the supplied 'defaultValue' value as fallback
     *
     * @param key
     *         - The key value, to search for
     * @param defaultValue
     *         - The default value, to use as a fallback, if the key is not present in the persistent container
     * @return - A string value, extracted from persistent container by a given key, or the 'defaultValue', if value is null
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = App.getInstance().getPreferences();
        // Also throws ClassCastException if the stored value is not a String.
        return preferences.getString(key, defaultValue);
    }

    /**
     * Puts the value, to the shared-preferences persistent container by a given key, accepting values of different type.
     *
     * @param key
     *         - The given key
     * @param value
     *         - The value, to store in the preferences container
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = App.getInstance().getPreferences().edit();
        // Null and unsupported types write nothing. The other types keep their own type, so reads
        // must use the matching getter.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        }
        // apply updates memory at once and writes to disk in the background, reporting no result.
        editor.apply();
    }
}
