package anr;

import core.AppContextHolder;
import diagnostics.CrashLogger;

/**
 * The constructor ignores its argument; the task reads the context from AppContextHolder when it
 * runs.
 */
class AnrUploadTask implements Runnable {

    AnrUploadTask(AnrUploader anrUploader) {
    }

    @Override
    public void run() {
        if (AppContextHolder.getContext() != null) {
            try {
                AnrUploader.uploadAnrs(AppContextHolder.getContext());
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
