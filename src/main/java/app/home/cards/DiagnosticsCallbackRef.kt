/*
 * A no-argument callback that reaches the presenter's handleSettingsIssues through
 * handleDiagnostics.
 */
package app.home.cards

class DiagnosticsCallbackRef(val presenter: HomeCardPresenter) : () -> Unit {
    fun handleDiagnostics() {
        presenter.handleSettingsIssues()
    }

    override fun invoke() {
        handleDiagnostics()
    }
}
