/*
 * Implements Logger with every callback body left empty, so any event, message, completion or
 * record handed to it is discarded.
 */
package app.callback;

import errors.ErrorEvent;

public class DefaultReportCallback implements Logger {
    @Override
    public void onEvent(boolean isBugReport, String prefBug, String message, String reportOtherThanErrors) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onComplete(ErrorEvent errorEvent) {

    }

    @Override
    public void onRecord(String message, String mseg,String who) {

    }
}
