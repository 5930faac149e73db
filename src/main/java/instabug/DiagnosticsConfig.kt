package instabug

/**
 * The SDK diagnostics settings that DiagnosticsEndpoint is given.
 */
class DiagnosticsConfig
