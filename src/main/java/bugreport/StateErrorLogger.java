/*
 * Handles a failed state build. It decrements the owner's pending-state count, reruns the pending
 * action with the current view, logs the error message under the IBG-BR tag and then resets
 * StatePublisher.
 */
package bugreport;

import lanvalin.StatePublisher;

import io.reactivex.functions.Consumer;

import logging.CrashLogger;

class StateErrorLogger implements Consumer<Throwable> {
    final PrefsReader owner;

    StateErrorLogger(PrefsReader owner) {
        this.owner = owner;
    }

    public void handleError(Throwable error) {
        this.owner.pendingStateCount--;
        if (this.owner.viewRef != null) {
            ReportingView view = (ReportingView)this.owner.viewRef.get();
            this.owner.runPendingAction(view);
        }

        CrashLogger.logError("IBG-BR", "State Building got error: " + error.getMessage());
        StatePublisher.reset();
    }

    @Override
    public void accept(Throwable error) {
        this.handleError(error);
    }
}
