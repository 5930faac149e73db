/*
 * Converts a screenshot file path into a Uri and delivers it: it logs the file, builds a file Uri,
 * passes it through UriChecker.convertUri with the application context, and calls the observer's
 * callback only if one is set.
 */
package app.capture;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import com.instabug.library.Instabug;
import files.UriChecker;
import util.CrashLogger;

class ScreenshotUriRunnable implements Runnable {

    final String path;
    final ScreenshotObserver observer;

    ScreenshotUriRunnable(ScreenshotObserver observer, java.lang.String path) {
        this.observer = observer;
        this.path = path;
    }

    @Override
    public void run() {
        Context googleProviders = Instabug.getApplicationContext();
        final File screenshotFile = new File(path);
        CrashLogger.debug(
                "IBG-Core",
                ("Creating new Uri for screenshot: "
                        + screenshotFile
                        + " {"
                        + screenshotFile.getPath()
                        + "}")
        );
        final Uri currentUri = UriChecker.convertUri(googleProviders, Uri.fromFile(screenshotFile));
        if (observer.callback != null) {
            observer.callback.onScreenshotTaken(currentUri);
        }
    }
}
