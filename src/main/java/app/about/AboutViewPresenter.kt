/*
 * Produces the About values and pushes each one through the AboutView callbacks, falling back to a
 * dash placeholder for a missing activation code.
 */
package app.about

import app.format.AppUtils
import app.prefs.AppPreferences
import trigger.DebugFlags

class AboutViewPresenter(private val aboutViewInterface: AboutView) {

    private val defaultEmptyValue = "------"

    /**
     * An exception and a blank result both become the placeholder, so a code of "  " is shown as
     * "------".
     */
    private fun getActivationCode(): String = run {
        try {
            AppPreferences.getActivationCode()
        } catch (ignored: Exception) {
            defaultEmptyValue
        }
    }.ifBlank { defaultEmptyValue }

    /**
     * Two fixed strings joined in the form "name (code)".
     */
    private fun getAppVersionName(): String = String.format("%s (%s)", "3.4.6", "2024002706")

    fun loadActivationCode() = aboutViewInterface.showActivationCode(getActivationCode())

    fun loadVersionName() = aboutViewInterface.showVersionName(getAppVersionName())

    fun loadBuildNumber() {
        val buildNumber = AppUtils.getAppBuildNumber()
        aboutViewInterface.showBuildNumber(buildNumber)
    }

    /**
     * When hideBuildNumber is true, the row is hidden.
     */
    fun updateBuildNumberVisibility() = aboutViewInterface.setBuildNumberVisible(!DebugFlags.hideBuildNumber)
}
