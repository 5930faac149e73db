/*
 * A preference whose SharedPreferences come from CrashPrefsProvider on first access and are then
 * cached, possibly as null.
 */
package app.crash

import android.content.SharedPreferences
import preferences.PreferenceBase

class CrashPreference(key: String, defaultValue: Any?) : PreferenceBase(key, defaultValue) {
    private val sharedPreferencesLazy: kotlin.Lazy<SharedPreferences?> = kotlin.lazy(CrashPrefsProvider.instance)

    override val sharedPreferences: SharedPreferences?
        get() = sharedPreferencesLazy.value
}
