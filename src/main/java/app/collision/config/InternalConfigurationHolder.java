/*
 * Keeps one SettingsHolder, created at class load, and returns it to every caller.
 */
package app.collision.config;

import app.settings.SettingsHolder;

public class InternalConfigurationHolder {
    private static SettingsHolder instance = new SettingsHolder();

    public static SettingsHolder getInstance() {
        return instance;
    }
}
