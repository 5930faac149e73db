/*
 * Runnable that, unless tracking is disabled when it runs, creates a step for the given name
 * through the owner tracker, fills it from the name and url, trims the owner's steps and appends
 * the new one.
 */
package app.lifecycle;

import com.instabug.library.model.p_2;

import com.instabug.library.util.InstabugSDKLogger;
import state.CoreState;
import steps.StepFactory;

class StepAddTask implements Runnable {

    final UserTracker owner;
    final String name;
    final String url;

    StepAddTask(UserTracker owner, String name, String url) {
        this.owner = owner;
        this.name = name;
        this.url = url;
    }

    @Override
    public void run() {
        if (CoreState.isTrackingDisabled()) return;

        p_2 step = owner.createStep(name);
        step.b(StepFactory.buildMessage(name, url));
        step.e(url);
        step.a(null);
        step.d(null);

        // Trimming happens before the add, so it acts on the list without this step.
        owner.trimSteps();

        try {
            this.owner.steps.add(step);
        } catch (Exception e) {
            InstabugSDKLogger.e("IBG-Core", "Error while adding step to userTracking steps", e);
        }
    }
}
