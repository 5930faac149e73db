/*
 * Supplies the Instabug crash SharedPreferences named "instabug_crash". It returns null while
 * Instabug has no application context, and its shared instance is used by CrashPreference's lazy.
 */
package app.crash

import android.content.SharedPreferences
import com.instabug.library.Instabug
import exceptions.PreferencesProvider

internal class CrashPrefsProvider : Function0<SharedPreferences?> {
    override operator fun invoke(): SharedPreferences? {
        val context = Instabug.getApplicationContext()
        return if (context == null) {
            null
        } else PreferencesProvider.getPreferences(context, "instabug_crash")
    }

    companion object {
        @JvmField
        val instance = CrashPrefsProvider()
    }
}
