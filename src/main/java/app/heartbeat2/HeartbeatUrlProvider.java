/*
 * Chooses the heartbeat upload endpoint on every call. It returns the staging host when the
 * auto-stop configuration reports developer mode and the production host otherwise, and
 * getUploadUrl simply delegates.
 */
package app.heartbeat2;

import com.selrator.coreEngine.configuration.AutoStopConfig;

/**
 * Provides the upload URL respecting developer mode.
 */
public final class HeartbeatUrlProvider {

    public static final String getUploadUrl() {
        return resolveUploadUrl();
    }

    private static final String resolveUploadUrl() {
        boolean developerMode = AutoStopConfig.getInstance().isDeveloperModeEnabled();

        return developerMode
                ? "https://api-staging.selrator.com/drivingbehavior/heartbeat/v1/mobileHeartbeatDataUpload"
                : "https://api.selrator.com/drivingbehavior/heartbeat/v1/mobileHeartbeatDataUpload";
    }
}
