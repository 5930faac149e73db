/*
 * Toggle listener that passes each enabled or disabled change straight to SettingsManager as the
 * reporting-enabled flag.
 */
package app.lifecycle;

import app.settings.SettingsManager;
import app.util.ToggleListener;

class SettingsListener implements ToggleListener {

    SettingsListener(StartupController owner) {
    }

    @Override
    public void onStateChanged(boolean isEnabled) {
        SettingsManager.getInstance().setReportingEnabled(isEnabled);
    }
}
