/*
 * Detects operating system version changes against a value kept in ThemeColors. The first call
 * only records the version. A later call with a different value stores the new one and sends an
 * "os_version_changed" analytics event. Without preferences, nothing is stored or tracked.
 */
package app.osversion;

import app.core.ThemeColors;

import app.analytics.Analytics;
import app.analytics.Event;

public final class OsVersionTracker {

    private final ThemeColors preferences;

    public OsVersionTracker(ThemeColors preferences) {
        this.preferences = preferences;
    }

    private final void notifyOsVersionChanged(int currentOsVersion) {
        ThemeColors preferences = this.preferences;
        if (preferences != null) {
            preferences.setOsVersion(currentOsVersion);
        }

        Analytics.track(new Event("os_version", "os_version_changed"));

        return;
    }

    public final void trackOsVersion(int currentOsVersion) {
        ThemeColors preferences = this.preferences;
        if (preferences != null) {
            Boolean hasRecordedOsVersion = preferences.hasOsVersion();
            if (!hasRecordedOsVersion.booleanValue()) {
                preferences.setOsVersion(currentOsVersion);
            } else if (preferences.getOsVersion() != currentOsVersion) {
                notifyOsVersionChanged(currentOsVersion);
            }
        }

        return;
    }
}
