package anr;

import com.instabug.library.Instabug;
import diagnostics.CrashLogger;

/**
 * The constructor ignores its argument; the task reads the context from Instabug when it
 * runs.
 */
class AnrUploadTask implements Runnable {

    AnrUploadTask(AnrUploader anrUploader) {
    }

    @Override
    public void run() {
        if (Instabug.getApplicationContext() != null) {
            try {
                AnrUploader.uploadAnrs(Instabug.getApplicationContext());
            } catch (Exception e) {
                // Upload exceptions are logged rather than rethrown, so the executing thread keeps
                // running.
                CrashLogger.error("IBG-CR", "Error " + e.getMessage() + " occurred while uploading ANRs", e );
            }
        } else {
            CrashLogger.warn("IBG-CR", "Couldn't upload ANRs due to null context" );
        }
    }
}
