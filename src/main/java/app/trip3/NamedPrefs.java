package app.trip3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Same contract as DefaultPrefs, but against a private preference file chosen by prefName.
 */
public class NamedPrefs {

        /**
         * will return the use case specific preference for the passed key
         * when using this method please make sure to keep the data type of the data being stored and retrieved the same
         * storing and retrieving data of mixed/different types to the same key is not recommended
         *
         * @param context      application context
         * @param prefName     name of the preference file to read the data from
         * @param key          preference key to fetch data of
         * @param defaultValue default data value in case nothing can be fetched
         * @param <T>          can be any data type
         * @return stored preference data type for the passed key
         */
        public synchronized static <T> T getFromNamedPreference(Context context, String prefName, String key, T defaultValue) {

            // prefName is not checked; only context and key short-circuit to null.
            if (context == null || key == null) {
                Logger.logTaggedMessage("PRI_PREF_H", "getFromPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                return null;
            }

            try {
                // The default value's runtime type selects the getter; a mismatch with the stored
                // type throws, is caught, and gives null.
                if (defaultValue instanceof Boolean) {
                    return (T) Boolean.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, (Boolean) defaultValue));
                } else if (defaultValue instanceof Float) {
                    return (T) Float.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key, (Float) defaultValue));
                } else if (defaultValue instanceof Long) {
                    return (T) Long.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, (Long) defaultValue));
                } else if (defaultValue instanceof Integer) {
                    return (T) Integer.valueOf(context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, (Integer) defaultValue));
                } else if (defaultValue instanceof Set) {
                    return (T) context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getStringSet(key, (Set<String>) defaultValue);
                } else {
                    // A null default comes back as the string "null" when the key is absent.
                    return (T) context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, String.valueOf(defaultValue));
                }
            } catch (Exception e) {
                Logger.logDetailed(true, "PRI_PREF_H", "getFromPreference", "Exception: " + e.getLocalizedMessage());
                return null;
            }
        }

        /**
         * will add the passed data to the use case specific saved preference
         * when using this method please make sure to keep the data type of the data being stored and retrieved the same
         * storing and retrieving data of mixed/different types to the same key is not recommended
         *
         * @param context  application context
         * @param prefName name of the preference file to save the data to
         * @param key      preference key to fetch data of
         * @param value    preference data for the passed key
         */
        public synchronized static void putToNamedPreference(Context context, String prefName, String key, Object value) {
            try {
                // Unlike DefaultPrefs.putPreference, a null value is not rejected here; it fails
                // every instanceof test and is stored as the string "null".
                if (context == null || key == null) {
                    Logger.logTaggedMessage("PRI_PREF_H", "putToPreference", "Exception context == null || key == null, context:" + context + ", key: " + key);
                    return;
                }
                SharedPreferences.Editor editPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
                // Branch order matters: Long is tested before Integer, and String before Set, so
                // each value reaches its exact typed putter.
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
                    editPrefs.putStringSet(key, (Set<String>) value);
                } else {
                    editPrefs.putString(key, String.valueOf(value));
                }
                // Asynchronous commit; the in-memory preferences are updated before the disk write
                // completes.
                editPrefs.apply();
            } catch (Exception e) {
                Logger.logDetailed(true, "PRI_PREF_H", "putToPreference", "Exception: " + e.getLocalizedMessage());
            }
        }

    }
