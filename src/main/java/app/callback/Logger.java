/*
 * Callback contract for four notifications: an event with a bug-report flag, a plain message, a
 * completion carrying an ErrorEvent, and a record.
 */
package app.callback;

import errors.ErrorEvent;

public interface Logger {
    void onEvent(boolean isBugReport, String prefBug, String message, String reportOtherThanErrors);

    void onMessage(String message);

    void onComplete(ErrorEvent errorEvent);

    void onRecord(String message, String mseg,String who);
}
