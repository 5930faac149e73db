/*
 * Turns integer report type codes into three on/off settings flags, then sets a bug-reporting
 * feature state from the ask-a-question choice and refreshes the feature registry.
 */
package lanvalin;

import common.InstabugCore;
import core.Feature;
import invocation.FeatureRegistry;
import logging.CrashLogger;
import settings.Settings;

public abstract class ReportTypes {

    /**
     * Use to enable types of reports.
     *
     * @param userReportTypes types of reports.
     */
    public static void setReportTypes(int... userReportTypes) {
        boolean lanvaLinEnabled = false, feedbackEnabled = false, chatsEnabled = false;
        for (int type : userReportTypes) {
            CrashLogger.logDebug("IBG-BR", "setReportTypes: " + type);
            // Codes other than 0, 1 and 2 are ignored, and repeats change nothing; for example (0,
            // 2, 7) enables only the bug and ask-a-question flags.
            switch (type) {
                case 0:
                    lanvaLinEnabled = true;
                    break;
                case 1:
                    feedbackEnabled = true;
                    break;
                case 2:
                    chatsEnabled = true;
                    break;
            }
        }

        // All three flags are written on every call, so a type left out is switched off and an
        // empty list clears them all.
        Settings.getInstance().setFlag("bug", lanvaLinEnabled);
        Settings.getInstance().setFlag("feedback", feedbackEnabled);
        Settings.getInstance().setFlag("ask a question", chatsEnabled);

        // Only when bug reporting is already enabled does the feature state follow chatsEnabled.
        if (InstabugCore.isFeatureEnabled(Feature.BUG_REPORTING)) {
            InstabugCore.setFeatureState(
                    chatsEnabled ? Feature.FeatureState.ENABLED : Feature.FeatureState.DISABLED
            );
        }
        FeatureRegistry.getInstance().refresh();
    }
}
