/*
 * Static screenshot checks on lowercased strings: for example, "/DCIM/Screenshots/a.png" passes
 * the path test, and "Screenshot_1.png" passes the name test.
 */
package app.capture;

import java.util.regex.Pattern;

public abstract class ScreenshotFilter {
    private static final Pattern screenshotPattern = Pattern.compile("screenshot(s?| |$)\\/");

    protected static boolean isScreenshotPath(String filePath) {
        return screenshotPattern.matcher(filePath.toLowerCase()).find();
    }

    protected static boolean isScreenshotName(String displayName) {
        return displayName.toLowerCase().startsWith("screenshot");
    }
}
