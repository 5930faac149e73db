package app.logging3

import app.log.LogEntry
import logstore.LogEntryStore
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Logger which writes entries to remote DB
 */
class RemoteLogger(private val internalLogger:InternalLogger?) {
    @Inject
    lateinit var logEntryRepository: LogEntryStore

    /**
     * Relies on LoggingManager having built its component first; otherwise reading the lateinit
     * component throws before injection.
     */
    init {
        // member injection through the shared logging component
        LoggingManager.component.injectUploaderComponent(this)
    }

    // writes asynchronously; failures are reported through failureCallback
    fun writeLogEntry(logEntry: LogEntry, failureCallback: (String) -> String) {
        internalLogger?.debug("Attempting to write $logEntry to remote DB")
        // The returned text of failureCallback is discarded and the error itself is never passed
        // on, only a message naming the entry.
        logEntryRepository.insertLogEntry(logEntry)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ internalLogger?.info("$logEntry successfully written to remote DB") }, { err ->
                failureCallback("Error when attempting to write $logEntry to remote DB")
            })
    }
}
