package app.messaging

class ErrorLogger {
    /**
     * Callers invoke this inside catch blocks. Its empty body can never throw.
     */
    @Suppress("EmptyFunctionBlock")
    fun logError(whatWentWrong: String, ex: Exception) {
        // Errors are intentionally swallowed.
    }
}
