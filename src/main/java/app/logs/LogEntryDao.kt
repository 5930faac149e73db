/*
 * Rows are appended one at a time and read back in logOrder order. They are trimmed from the old
 * end with deleteUpToOrder, and the first and last orders bound the range still stored.
 */
package app.logs

import app.log.LogEntry
import io.reactivex.Single

/**
 * Data access of the log_entries table of the remote logging database.
 */
interface LogEntryDao {
    fun addEntry(logEntry: LogEntry)

    /** Deletes every entry whose order is at most [logOrder]. */
    fun deleteUpToOrder(logOrder: Long)

    /** Order of the oldest entry, 0 when the table is empty. */
    fun getFirstOrder(): Single<Long>

    /** Order of the newest entry, 0 when the table is empty. */
    fun getLastOrder(): Single<Long>

    /** All entries, oldest first. */
    val entries: List<LogEntry>
}
