/*
 * The cleaner checks the database file's size, and when it is over the limit, deletes entries and
 * then vacuums the file. Its store and file are injected fields that must be set before the
 * Completable is subscribed.
 */
package app.remotelogging

import app.logging3.InternalLogger
import io.reactivex.Completable
import io.reactivex.functions.BiFunction
import logstore.LogEntryStore
import java.io.File
import javax.inject.Inject

/**
 * Keeps the remote logging database under [MAX_DATABASE_BYTES]: past it, the older half of the
 * entries is deleted and the file compacted.
 */
class RemoteLogDbCleaner(private val internalLogger: InternalLogger?) {
    @Inject
    lateinit var logEntryRepository: LogEntryStore
    @Inject
    lateinit var databaseFile: File

    /**
     * defer runs the size check on each subscription, not when clean() is called. A file at or
     * under the limit completes at once.
     */
    fun clean(): Completable = Completable.defer {
        if (databaseFile.length() <= MAX_DATABASE_BYTES) {
            return@defer Completable.complete()
        }
        internalLogger?.info("Remote logging database is ${databaseFile.length()} bytes; deleting the older half")
        // The two counts are combined as first + (last - first) / 2 and passed to deleteLogEntry.
        // Vacuum runs only after the delete completes, and an error in any step ends the chain
        // without vacuuming.
        logEntryRepository.countEntries()
            .zipWith(logEntryRepository.countUnsentEntries(), BiFunction<Long, Long, Long> { first, last -> first + (last - first) / 2 })
            .flatMapCompletable { logEntryRepository.deleteLogEntry(it) }
            .andThen(logEntryRepository.vacuum())
    }

    companion object {
        /**
         * 2 × 1024 × 1024 = 2,097,152 bytes.
         */
        const val MAX_DATABASE_BYTES = 2L * 1024 * 1024
    }
}
