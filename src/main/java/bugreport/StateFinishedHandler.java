/*
 * Handles a completed state build the same way StateErrorLogger handles a failed one. The count is
 * decremented before runPendingAction, so the rerun sees the updated value. It then logs
 * completion under IBG-BR and resets StatePublisher.
 */
package bugreport;

import lanvalin.StatePublisher;

import com.instabug.library.model.State;

import io.reactivex.functions.Consumer;

import logging.CrashLogger;

class StateFinishedHandler implements Consumer<State.Action> {
    final PrefsReader owner;

    StateFinishedHandler(PrefsReader owner) {
        this.owner = owner;
    }

    public void handleAction(State.Action action) {
        this.owner.pendingStateCount--;
        if (this.owner.viewRef != null) {
            ReportingView view = (ReportingView)this.owner.viewRef.get();
            this.owner.runPendingAction(view);
        }

        CrashLogger.logInfo("IBG-BR", "State Building finished action");
        StatePublisher.reset();
    }

    @Override
    public void accept(State.Action action) {
        this.handleAction(action);
    }
}
