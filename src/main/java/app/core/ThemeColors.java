/*
 * A lazily created singleton over a private preferences file and the app's theme. It is bound to
 * the application context, so it outlives any screen.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.selrator.garladex.base.GarlaDexApp;

/**
 * The bug reporter's settings that outlive a launch (first launch, last seen OS version) and the
 * background colour of its screens, taken from the app's theme.
 */
public final class ThemeColors {

    private static ThemeColors instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ThemeColors(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("theme_colors", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first at once still share one instance.
     */
    public static synchronized ThemeColors getInstance() {
        if (instance == null) {
            instance = new ThemeColors(GarlaDexApp.getInstance());
        }
        return instance;
    }

    public boolean isEnabled() {
        return SdkState.getInstance().isEnabled();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        preferences.edit().putBoolean("first_launch", firstLaunch).apply();
    }

    /**
     * Tells a saved 0 apart from no value, since getOsVersion returns 0 in both cases.
     */
    public Boolean hasOsVersion() {
        return preferences.contains("os_version");
    }

    public int getOsVersion() {
        return preferences.getInt("os_version", 0);
    }

    public void setOsVersion(int osVersion) {
        preferences.edit().putInt("os_version", osVersion).apply();
    }

    public int getBackgroundColor() {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference to another resource is followed down to its final
        // value.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
