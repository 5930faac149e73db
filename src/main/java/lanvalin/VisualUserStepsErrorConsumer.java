/*
 * Error consumer that logs each received Throwable at error level under the IBG-BR tag.
 */
package lanvalin;

import io.reactivex.functions.Consumer;
import logging.CrashLogger;

class VisualUserStepsErrorConsumer implements Consumer {
    VisualUserStepsErrorConsumer(SdkCore sdkCore) {
    }

    public void logError(Throwable th) {
        CrashLogger.logError("IBG-BR", "something went wrong while getting Visual User Steps File Observable", th);
    }

    @Override
    public void accept(Object obj) {
        // A non-Throwable argument fails the cast with ClassCastException.
        logError((Throwable) obj);
    }
}
