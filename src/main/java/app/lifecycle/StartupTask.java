/*
 * Startup work for one activity. When ThemeColors reports enabled, it checks free storage and
 * pending migration, flushes the session store and clears the first-launch flag. It then queues a
 * ResumeCheckTask that reads the owner and activity back from this task.
 */
package app.lifecycle;

import android.app.Activity;

import app.core.ThemeColors;
import app.migration.MigrationHelper;
import com.instabug.library.Instabug;
import app.sdk.Feature;
import app.sdk.FeatureManager;
import app.sdk.SessionStore;
import threading.ExecutorHolder;
import app.util.CrashLogger;
import app.util.StorageUtils;

/**
 * Checks the available storage and pending migration, then schedules the resume check.
 */
class StartupTask implements Runnable {

    final StartupController owner;
    final Activity activity;


    StartupTask(StartupController owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ThemeColors.getInstance().isEnabled()) {
            // Below 50 available storage, Instabug is disabled and disabledTemporarily is set on
            // the owner, and the return also skips the resume check.
            if (StorageUtils.getAvailableStorage() < 50) {
                // This is the case where the available storage is low
                Instabug.disable();
                CrashLogger.log("IBG-Core", "Instabug was disabled temporary because of low " +
                        "disk storage '< 50MB'" +
                        " and it will be resumed next session one there is available disk storage");
                owner.disabledTemporarily = true;
                return;
            }

            if (MigrationHelper.isMigrationNeeded()) {
                FeatureManager.getInstance().setState(Feature.INSTABUG,
                        Feature.FeatureState.ENABLED);
                Instabug.enable();
                MigrationHelper.setMigrationNeeded(false);
            }
            SessionStore.getInstance().flush();
            ThemeColors.getInstance().setFirstLaunch(false);
        }
        // Reached when ThemeColors is disabled or storage is sufficient, and runs on
        // ExecutorHolder rather than inline.
        ExecutorHolder.execute(new ResumeCheckTask(this));
    }
}
