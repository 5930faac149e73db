/*
 * Each handler forwards straight to the matching view method, with no state or checks in between.
 */
package generic

/**
 * Routes the chosen More entry to the screen that shows it.
 */
class GenericPresenter(private val view: GenericView) {
    fun onAbout() = view.showAbout()
    fun onContactUs() = view.showContactUs()
    fun onTermsAndServices() = view.showTermsAndServices()
    fun onDiagnostics() = view.showAppDiagnostics()
}
