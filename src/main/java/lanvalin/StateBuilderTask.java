/*
 * Builds a fresh State from the stored context, stores it in the SDK core's state holder when one
 * exists, and publishes FINISHED.
 */
package lanvalin;

import android.content.Context;

import com.instabug.library.model.State;

import logging.CrashLogger;
import tasks.Task;

public class StateBuilderTask implements Task {
    private final Context context;

    public StateBuilderTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context currentContext = context;
        // A null context skips everything, including the FINISHED event.
        if (currentContext != null) {
            CrashLogger.logInfo("IBG-BR", "Start Building state");

            if (SdkCore.getInstance().getStateHolder() != null) {
                SdkCore.getInstance().getStateHolder().setState(new State.Builder(currentContext).build(false));
            }
            CrashLogger.logInfo("IBG-BR", "State Building finished, sending event");

            // Published even when no state holder was present.
            StatePublisher.getInstance().publish(State.Action.FINISHED);
        }
    }
}
