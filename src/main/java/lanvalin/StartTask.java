/*
 * Runnable that updates the parent's view labels, then its visibility, then its behavior, in that
 * order.
 */
package lanvalin;

class StartTask implements Runnable {
    final ActivationInputData parent;

    StartTask(ActivationInputData parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.view.updateLabels();
        parent.view.updateVisibility();
        parent.view.updateBehavior();
    }
}
