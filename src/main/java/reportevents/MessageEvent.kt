package reportevents

/**
 * A message sent to crash reporting as a non-fatal report.
 */
class MessageEvent(message: String) : Exception(message)
