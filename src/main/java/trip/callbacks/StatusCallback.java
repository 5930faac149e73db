/*
 * Receives log output, either as plain messages or as events flagged as debug or not.
 */
package trip.callbacks;

public interface StatusCallback {
    void logMessage(String message);
    void logEvent(boolean debug, String message);
}
