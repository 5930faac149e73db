package app.screenshot

import android.os.Bundle

/**
 * A simple container class that holds the data involved with a screenshot.
 */
class ScreenshotData(val title: String, val screenShotUri: String, val screenName: String) {

    /**
     * Convert this class's contents to a Bundle.
     *
     * @return The Bundle containing this ScreenshotData's contents.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // The keys written here must match the ones fromBundle reads back, or a round trip returns
        // null.
        bundle.putString("title", title)
        bundle.putString("screen_name", screenName)
        bundle.putString("uri", screenShotUri)
        return bundle
    }

    companion object {
        /**
         * Create a ScreenshotData object from a passed Bundle of data.
         *
         * @param dataBundle Bundle of data to create a ScreenshotData from.
         * @return A new ScreenshotData object.
         */
        @JvmStatic
        fun fromBundle(dataBundle: Bundle): ScreenshotData? {
            // Each key is required; if any one of the three strings is missing the whole result is
            // null rather than a partial object.
            val title = dataBundle.getString("title") ?: return null
            val screenName = dataBundle.getString("screen_name") ?: return null
            val screenShotUri = dataBundle.getString("uri") ?: return null
            return ScreenshotData(title, screenShotUri, screenName)
        }
    }
}
