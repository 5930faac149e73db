/*
 * Runs the encrypted-file cleanup only when the stored migration state equals 1; otherwise
 * runCleanup does nothing.
 */
package encryption2;

import prefs.PreferenceStore;

import kotlin.jvm.JvmStatic;

public final class CleanupTrigger {
    @JvmStatic
    public static final void runCleanup() {
        if (PreferenceStore.getEncryptionMigrationState() == 1) {
            EncryptedFileCleaner.INSTANCE.execute();
        }
    }

    private CleanupTrigger() {
    }
}
