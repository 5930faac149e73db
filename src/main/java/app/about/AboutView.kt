/*
 * Callbacks through which AboutViewPresenter pushes About values into the view.
 */
package app.about

interface AboutView {
    fun setBuildNumberVisible(show: Boolean)
    fun showVersionName(versionName: String)
    fun showActivationCode(activationCode: String)
    fun showBuildNumber(buildNumber: String)
}
