/*
 * Logs the requested crash-reporting state, then, inside a task passed to TaskExecutor, stores the
 * enabled flag in Settings2 and reports a features/updated analytics event.
 */
package app.crashreporting;

import oj.CrashLogger;

import df.TaskExecutor;
import df.Task2;
import xd.Settings2;
import hf.Analytics;
import hf.Event;
import ye.Feature;

public class CrashReportingController {

    public static void setState(final Feature.FeatureState state) {
        CrashLogger.log("IBG-CR", "CrashReporting setState:" + state);
        TaskExecutor.execute("CrashReporting.setState", new Task2() {
            @Override
            public void run() {
                // Enabling is refused, with an error logged and nothing stored or reported, when
                // Settings2 says the feature is unavailable; disabling is never blocked.
                if (state == Feature.FeatureState.ENABLED && !Settings2.instance().isAvailable()) {
                    CrashLogger.logError("Instabug-CrashReporting",
                            "crash reporting wasn't enabled as it seems to be disabled for your Instabug company account. Please, contact support to switch it on for you.");
                    return;
                }
                // Every state other than ENABLED stores false.
                Settings2.instance().setEnabled(state == Feature.FeatureState.ENABLED);
                Analytics.report(new Event("features", "updated"));
            }
        });
    }
}
