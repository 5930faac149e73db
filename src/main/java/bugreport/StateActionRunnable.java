/*
 * Runs the owner's pending action once state is ready. It notifies the listener through
 * onStateReady, then takes an extra screenshot, sends the bug or records video, and NONE stops
 * after the notification.
 */
package bugreport;

class StateActionRunnable implements Runnable {
    final PrefsReader owner;
    final ReportingView listener;

    StateActionRunnable(PrefsReader owner, ReportingView listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // sending a bug waits until all pending state builds are done
        if (this.owner.pendingAction != BuildAction.SEND_BUG || this.owner.pendingStateCount == 0) {
            // Example: SEND_BUG with two builds still pending does nothing on this run and
            // proceeds only on a run after pendingStateCount reaches 0. Every other action
            // proceeds at once.
            this.listener.onStateReady();
            switch(this.owner.pendingAction) {
                case TAKE_EXTRA_SCREENSHOT:
                    this.owner.takeExtraScreenshot();
                    break;
                case SEND_BUG:
                    this.owner.sendBug();
                    break;
                case RECORD_VIDEO:
                    this.owner.recordVideo();
            }

        }
    }
}
