/*
 * Handles a state-building error without logging it. It decrements the owner's pending-state count
 * and, if viewRef exists, reruns the owner's pending action with the view, which may be null.
 */
package bugreport;

import io.reactivex.functions.Consumer;

class PendingStateErrorHandler implements Consumer<Throwable> {
    final PrefsReader owner;

    PendingStateErrorHandler(PrefsReader owner) {
        this.owner = owner;
    }

    public void handleError(Throwable error) {
        this.owner.pendingStateCount--;
        if (this.owner.viewRef != null) {
            ReportingView view = (ReportingView)this.owner.viewRef.get();
            this.owner.runPendingAction(view);
        }

    }

    @Override
    public void accept(Throwable error) {
        this.handleError(error);
    }
}
