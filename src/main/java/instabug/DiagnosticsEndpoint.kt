package instabug

abstract class DiagnosticsEndpoint {
    /**
     * The given config is not used; the same URL is always returned.
     */
    companion object {
        /**
         * Returns the URL of the SDK diagnostics endpoint.
         */
        @JvmStatic
        fun getDiagnosticsUrl(diagnosticsConfig: DiagnosticsConfig): String {
            return "https://monitoring.instabug.com/api/sdk/v3/diagnostics"
        }
    }
}
