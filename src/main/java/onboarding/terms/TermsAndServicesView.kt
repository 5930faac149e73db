/*
 * The contract the presenter calls to draw the header and footer, show the decline dialog and
 * leave for permissions or home.
 */
package onboarding.terms

import app.cards3.AgreeDisagreeViewData
import app.cards3.StandardWebViewData

interface TermsAndServicesView {
    fun navigateToPermissions()

    fun navigateToHome()

    fun showAgreeDisagreeView(agreeDisagreeViewData: AgreeDisagreeViewData)

    fun showStandardWebView(standardWebViewData: StandardWebViewData)

    fun showDeclineDialog()
}
