/*
 * Lazily created singleton that holds three session strings. Its reads and the default setter
 * synchronize on the instance, and getEffectiveValue chooses between the default and override
 * values.
 */
package app.lifecycle;

public class SessionInfo {

    private static SessionInfo instance = null;
    private String defaultValue;
    private String overrideValue;
    private String currentValue;

    private SessionInfo() {
        defaultValue = "";
        overrideValue = "";
        currentValue = "";
    }

    public static SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }

        return instance;
    }

    public synchronized String getCurrentValue() {
        return currentValue;
    }

    /**
     * The override wins only when it is non-null and non-empty. For example, an override of ""
     * with a default of "x" yields "x".
     */
    public synchronized String getEffectiveValue() {
        if (overrideValue == null || overrideValue.isEmpty()) {
            return defaultValue;
        }

        return overrideValue;
    }

    public synchronized void setDefaultValue(String value) {
        defaultValue = value;
    }

    public void setOverrideValue(String value) {
        overrideValue = value;
    }
}
