/*
 * Four screens, each shown by a no-argument call from GenericPresenter.
 */
package generic

/**
 * The More screens that GenericActivity shows through GenericPresenter.
 */
interface GenericView {
    fun showAbout()
    fun showContactUs()
    fun showTermsAndServices()
    fun showAppDiagnostics()
}
