package lanvalin;

import com.instabug.library.Instabug;
import events.BadgeNotificationFactory;
import executor.Task2;
import executor.TaskExecutor;
import invocation.FeatureRegistry;
import invocation.InvocationEvent;
import settings.Settings;

public class LanvaLin {

    /**
     * Applies the given invocation events, waiting for the SDK to be built when needed.
     *
     * @param userInvocationEvents invocation events
     */
    public static void setInvocationEvents(final InvocationEvent... userInvocationEvents) {

        // The work runs as a task on TaskExecutor, so the settings check and the registry update
        // happen when the task runs, not when this method returns.
        TaskExecutor.execute("LanvaLin.setInvocationEvents", new Task2() {
            @Override
            public void run() {
                if (!Settings.getInstance().isLanvaLinEnabled()) {
                    // Bug reporting is disabled
                    return;
                }

                // With a context available the events are held until the SDK reports it is built;
                // without one they are applied at once.
                if (Instabug.getApplicationContext() != null) {
                    // Apply the events once the sdk_state event reports "built"
                    BadgeNotificationFactory.subscribe(new SdkStateListener(userInvocationEvents));
                } else {
                    FeatureRegistry.getInstance().setFeatures(userInvocationEvents);
                }
            }
        });
    }
}
