/*
 * Logs each handled exception as an error through the APM logger.
 */
package app.errors;

import app.handlers.ExceptionHandler;
import app.logging.ApmLogger;

/**
 * Writes logging output from an exception
 */
public class ExceptionReporter implements ExceptionHandler {
    private final ApmLogger logger;

    public ExceptionReporter(ApmLogger logger) {
        this.logger = logger;
    }
    @Override
    public void onException(Exception ex) {
        // A null message falls back to a generic text, so the logger always receives one.
        String message = ex.getMessage() == null ? "An Exception has occurred" : ex.getMessage();
        logger.logError(message, ex);
    }
}
