/*
 * Screen actions the splash presenter calls to navigate or report download failures.
 */
package app.splash

interface SplashView {
    fun navigateToLogin()

    fun showTermsScreen()
    fun showFeatureIntro()
    fun showIntroScreen()

    fun showWelcomeScreen()

    fun navigateToHome()

    fun showDownloadError()
}
