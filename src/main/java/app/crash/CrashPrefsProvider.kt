package app.crash

import android.content.SharedPreferences
import core.AppContextHolder
import exceptions.PreferencesProvider

/**
 * Gives null while no application context is held, so callers must handle null.
 */
internal class CrashPrefsProvider : Function0<SharedPreferences?> {
    override operator fun invoke(): SharedPreferences? {
        val context = AppContextHolder.getContext()
        return if (context == null) {
            null
        } else PreferencesProvider.getPreferences(context, "instabug_crash")
    }

    companion object {
        @JvmField
        val instance = CrashPrefsProvider()
    }
}
