/*
 * Reads and writes single values in a named SharedPreferences file. Every call fetches the
 * application context from Instabug and the preferences from PreferencesProvider, and nothing is
 * cached, so each call sees whatever context is available at that moment.
 */
package app.device

import androidx.core.content.edit
import com.instabug.library.Instabug
import exceptions.PreferencesProvider

object SharedPrefsHelper {
    fun getFloat(key: String, defaultValue: Float, spFilename: String): Float {
        val context = Instabug.getApplicationContext()
        if (context != null) {
            val sharedPrefs = PreferencesProvider.getSharedPreferences(context, spFilename)
            if (sharedPrefs != null) {
                return sharedPrefs.getFloat(key, defaultValue)
            }
        }
        // Reached when there is no application context or no preferences for spFilename, so
        // callers get their own default back instead of an error.
        return defaultValue
    }

    fun getLong(key: String, defaultValue: Long, spFilename: String): Long {
        val context = Instabug.getApplicationContext()
        if (context != null) {
            val sharedPrefs = PreferencesProvider.getSharedPreferences(context, spFilename)
            if (sharedPrefs != null) {
                return sharedPrefs.getLong(key, defaultValue)
            }
        }
        return defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean, spFilename: String): Boolean {
        val context = Instabug.getApplicationContext()
        if (context != null) {
            val sharedPrefs = PreferencesProvider.getSharedPreferences(context, spFilename)
            if (sharedPrefs != null) {
                return sharedPrefs.getBoolean(key, defaultValue)
            }
        }
        return defaultValue
    }

    fun putBoolean(key: String, value: Boolean, spFilename: String) {
        val context = Instabug.getApplicationContext()
        if (context != null) {
            val sharedPrefs = PreferencesProvider.getSharedPreferences(context, spFilename)
            if (sharedPrefs != null) {
                // The core-ktx edit block applies the change asynchronously by default. When the
                // context or the preferences are missing, the write is dropped without any signal.
                sharedPrefs.edit {
                    putBoolean(key, value)
                }
            }
        }
    }
}
