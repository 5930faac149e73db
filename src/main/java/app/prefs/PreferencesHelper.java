/*
 * Reads, writes and removes values in the app's default SharedPreferences, choosing the typed
 * getter or setter from the runtime class of the value or default. Each method is synchronized on
 * the class. A null context or key makes each method do nothing, and reads then return null.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    public static synchronized <T> T getPreference(Context context, String key, T defaultValue) {
        if (context == null || key == null) {
            return null;
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(key, (Boolean)defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                    .getFloat(key, (Float)defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong(key, (Long)defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(key, (Integer)defaultValue));
        } else {
            // Strings and all other types land here. A null default becomes the text "null", and a
            // non-String T is an unchecked cast that fails only where the caller uses the result.
            return (T) PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(key, String.valueOf(defaultValue));
        }
    }

    public static synchronized void putPreference(Context context, String key, Object value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            prefsEditor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            prefsEditor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            prefsEditor.putLong(key, (Long)value);
        } else if (value instanceof Integer) {
            prefsEditor.putInt(key, (Integer)value);
        } else {
            // Other types, such as Double or null, are stored as their String.valueOf text and
            // read back only as strings.
            prefsEditor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        prefsEditor.apply();
    }

    public static synchronized void removePreference(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.remove(key);
        prefsEditor.apply();
    }
}
