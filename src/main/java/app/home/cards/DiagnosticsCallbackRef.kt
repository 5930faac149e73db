package app.home.cards

/**
 * Runs the presenter's header diagnostics action each time it is invoked.
 */
class DiagnosticsCallbackRef(val presenter: HomePresenter) : () -> Unit {
    fun handleDiagnostics() {
        presenter.headerAppDiagnosticsCallback()
    }

    override fun invoke() {
        handleDiagnostics()
    }
}
