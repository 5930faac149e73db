/*
 * Wraps one Settings2 that starts with defaults; the setter ignores null, so getSettings never
 * returns null.
 */
package app.settings;

public class SettingsHolder {
    private Settings2 settings = new Settings2();

    public Settings2 getSettings() {
        return this.settings;
    }

    public void setSettings(Settings2 settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }
}
