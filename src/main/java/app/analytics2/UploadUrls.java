/*
 * Builds the analytics upload endpoint by appending a fixed path to the base URL held in the
 * context's internal configuration.
 */
package app.analytics2;

import android.content.Context;

import app.collision.config.InternalConfigurationManager;

public class UploadUrls {
    public static String getUploadUrl(final Context context) {
        return InternalConfigurationManager.getInternalConfiguration(context).getArityBaseUrl() + "/mobileAnalyticsDataUpload";
    }
}
