package app.upload;

import com.selrator.coreEngine.configuration.AutoStopConfig;

/**
 * Provides URLs for DrivingLog upload endpoints
 */
public final class DrivingLogUrls {
    /**
     * Returns the URL for uploading mobile log data.
     */
    public static final String getUploadUrl() {
        // Delegates so callers get the same endpoint choice on every call; the developer mode flag
        // is read fresh each time, not cached.
        return selectUploadUrl();
    }

    // Picks the staging endpoint when developer mode is enabled
    private static final String selectUploadUrl() {
        return AutoStopConfig.getInstance().isDeveloperModeEnabled()
                ? "https://api-staging.selrator.com/drivingbehavior/analytics/v1/mobileLogDataUpload"
                : "https://api.selrator.com/drivingbehavior/analytics/v1/mobileLogDataUpload";
    }
}
