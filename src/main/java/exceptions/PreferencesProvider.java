/*
 * Returns the named SharedPreferences file in private mode, so only this app can read it. Asking
 * with the same name always yields the same file.
 */
package exceptions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the SDK's named preference files (SharedPrefsHelper reads and writes through it).
 */
public final class PreferencesProvider {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
