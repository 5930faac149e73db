/*
 * Wraps one SettingsHolder; setHolder rejects null by returning false and keeping the current
 * holder, so getHolder never returns null.
 */
package app.settings;

public class SettingsStore {
    private SettingsHolder holder = new SettingsHolder();

    public SettingsHolder getHolder() {
        return this.holder;
    }

    public boolean setHolder(SettingsHolder holder) {
        if (holder == null) {
            return false;
        }
        this.holder = holder;
        return true;
    }
}
