package app.trip3;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Static helpers over the app's default shared preferences file; every method is synchronized on
 * the class, so reads and writes through here never overlap.
 */
public class DefaultPrefs {


    /**
     * will return the use case specific preference for the passed key
     * when using this method please make sure to keep the data type of the data being stored and retrieved the same
     * storing and retrieving data of mixed/different types to the same key is not recommended
     *
     * @param context      application context
     * @param key          preference key to fetch data of
     * @param defaultValue default data value in case nothing can be fetched
     * @param <T>          can be any data type
     * @return stored preference data type for the passed key */
    public synchronized static <T> T getPreference(Context context, String key, T defaultValue) {

        // A null key or context yields null rather than the default, so callers unboxing a
        // primitive result can throw.
        if (context == null || key == null) {
            Logger.logTaggedMessage("PREF_H", "getFromPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
            return null;
        }

        try {
            // The type of defaultValue picks the getter, so the default must carry the type the
            // key was stored with; a null default falls through to the string branch.
            if (defaultValue instanceof Boolean) {
                // If the stored value has another type the getter throws ClassCastException, which
                // is caught below and turns into null.
                return (T) Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, (Boolean) defaultValue));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (Float) defaultValue));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(key, (Long) defaultValue));
            } else if (defaultValue instanceof Integer) {
                // Integer is tested after Long, so a Long default reads with getLong and never
                // with getInt.
                return (T) Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt(key, (Integer) defaultValue));
            } else if (defaultValue instanceof Set) {
                return (T) PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, (Set<String>) defaultValue);
            } else {
                // String.valueOf turns a null default into the text "null", so an absent key read
                // with a null default returns "null" and not null.
                String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, String.valueOf(defaultValue));
                return (T) value;
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PREF_H", "getFromPreference", "Exception: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * will remove any data for the passed key from the use case specific saved preference
     *
     * @param context application context
     * @param key     preference key to fetch data of */
    public synchronized static void removePreference(Context context, String key) {
        // Nothing is removed when either argument is null; only a log line is written.
        try {
            if (context == null || key == null) {
                Logger.logTaggedMessage("PREF_H", "removeFromPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return;
            }
            SharedPreferences.Editor editPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editPrefs.remove(key);
            // apply() writes to disk asynchronously, so a crash right after may lose the removal,
            // although reads through the same preferences see it at once.
            editPrefs.apply();
        } catch (Exception e) {
            Logger.logDetailed(true, "PREF_H", "removeFromPreference", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * will add the passed data to the use case specific saved preference
     * when using this method please make sure to keep the data type of the data being stored and retrieved the same
     * storing and retrieving data of mixed/different types to the same key is not recommended
     *
     * @param context application context
     * @param key     preference key to fetch data of
     * @param value   preference data for the passed key */
    public synchronized static void putPreference(Context context, String key, Object value) {
        try {
            // Null values are dropped with a log line and are never written, so null cannot be
            // used to clear a key; use removePreference.
            if (context == null || key == null || value == null) {
                Logger.logDetailed(true, "PREF_H", "putToPreference", "Exception context == null || key == null || value == null || value == '', context:" + context + ", key: " + key + ", value: " + value);
                return;
            }
            SharedPreferences.Editor editPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
            if (value instanceof Boolean) {
                editPrefs.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editPrefs.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editPrefs.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                editPrefs.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                editPrefs.putString(key, (String) value);
            } else if (value instanceof Set) {
                // The set is stored as given; elements that are not strings will only fail when
                // the set is read back.
                editPrefs.putStringSet(key, (Set<String>) value);
            } else {
                // Any other type is stored as its toString text and can only be read back with a
                // String default.
                editPrefs.putString(key, String.valueOf(value));
            }
            editPrefs.apply();
        } catch (Exception e) {
            Logger.logDetailed(true, "PREF_H", "putToPreference", "Exception: " + e.getLocalizedMessage());
        }
    }

}
