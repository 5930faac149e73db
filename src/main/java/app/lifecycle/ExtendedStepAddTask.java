/*
 * A Runnable that, when run and tracking is not disabled, builds one step through the owner
 * tracker from its stored name, url, title and description, trims the owner's steps, then appends
 * the new step, logging rather than throwing if the add fails.
 */
package app.lifecycle;

import com.instabug.library.model.p_2;

import com.instabug.library.util.InstabugSDKLogger;
import state.CoreState;
import steps.StepFactory;

class ExtendedStepAddTask implements Runnable {

    final UserTracker owner;
    final String name;
    final String url;
    final String title;
    final String description;

    ExtendedStepAddTask(UserTracker owner, String name, String url, String title, String description) {
        this.owner = owner;
        this.name = name;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    @Override
    public void run() {
        // Checked when the task runs, not when it is built, so a task queued before tracking is
        // turned off adds nothing.
        if (CoreState.isTrackingDisabled()) return;

        p_2 step = owner.createStep(name);
        step.b(StepFactory.buildExtendedMessage(name, url, title, description));
        step.e(url);
        step.a(null);
        step.d(null);

        owner.trimSteps();

        try {
            this.owner.steps.add(step);
        } catch (Exception e) {
            InstabugSDKLogger.e("IBG-Core", "Error while adding step to userTracking steps", e);
        }
    }
}
