/*
 * Declares reactive operations for storing, counting, deleting, compacting and reading log entries
 * as RxJava Completable, Single or Maybe results.
 */
package logstore

import app.log.LogEntry
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface LogEntryStore {
    fun deleteLogEntry(logOrder:Long):Completable
    fun countEntries():Single<Long>
    fun countUnsentEntries():Single<Long>
    fun vacuum():Completable
    fun insertLogEntry(logEntry: LogEntry):Completable
    fun getLogEntries(): Maybe<List<LogEntry>>

}
