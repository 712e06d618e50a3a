/*
 * Static shortcuts to the SharedPreferences returned by UserAlertManager.getPreferences, which
 * must be available before any call.
 */
package app.support;

import android.content.SharedPreferences;

import java.util.Set;

import useralert.UserAlertManager;

public class Prefs {

    public static long getLong(String tag, long defaultValue){

        return UserAlertManager.getPreferences().getLong(tag, defaultValue);
    }

    public static String getString(String tag, String defaultValue){

        return UserAlertManager.getPreferences().getString(tag, defaultValue);
    }

    public static Set<String> getStringSet(String tag, Set<String> defaultValue){

        return UserAlertManager.getPreferences().getStringSet(tag, defaultValue);
    }

    /**
     * Picks the editor method by the value's runtime type. A null or any other type matches no
     * branch, so apply commits an empty edit and nothing changes.
     */
    public static void put(String tag, Object value){

        SharedPreferences.Editor editor = UserAlertManager.getPreferences().edit();
        if(value instanceof Set<?>) {
            // Unchecked cast: the set's elements are taken to be Strings.
            editor.putStringSet(tag, (Set<String>) value);
        }
        else if(value instanceof String) {
            editor.putString(tag, (String)value);
        }
        else if(value instanceof Integer) {
            editor.putInt(tag, (int)value);
        }
        else if(value instanceof Long) {
            editor.putLong(tag, (long)value);
        }
        else if(value instanceof Float) {
            editor.putFloat(tag, (float)value);
        }
        else if(value instanceof Boolean) {
            editor.putBoolean(tag, (boolean)value);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
