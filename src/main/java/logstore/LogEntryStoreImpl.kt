/*
 * Implements LogEntryStore over LogEntryDao and the raw SQLite database; write operations wrap
 * their calls in Completable.fromAction so nothing runs until subscription, while both count
 * methods return the DAO's own Singles unchanged.
 */
package logstore

import app.log.LogEntry
import app.logs.LogEntryDao
import androidx.sqlite.db.SupportSQLiteDatabase
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

internal class LogEntryStoreImpl (
    private val logEntryDao: LogEntryDao,
    private val supportSQLiteDatabase: SupportSQLiteDatabase
) :LogEntryStore{
    override fun deleteLogEntry(logOrder: Long): Completable {
        return Completable.fromAction {
            logEntryDao.deleteUpToOrder(logOrder)
        }
    }

    override fun countEntries() : Single<Long> {
        // Returns the DAO's getFirstOrder result as the count, with no conversion.
        return logEntryDao.getFirstOrder()
    }

    override fun countUnsentEntries(): Single<Long> {
        return  logEntryDao.getLastOrder()
    }

    override fun vacuum(): Completable {
        return Completable.fromAction {
            // SQLite rejects VACUUM inside a transaction, so this must not be subscribed within
            // one.
            supportSQLiteDatabase.execSQL("VACUUM")
        }
    }

    override fun insertLogEntry(logEntry: LogEntry): Completable {
        return Completable.fromAction {
            logEntryDao.addEntry(logEntry)
        }
    }

    override fun getLogEntries(): Maybe<List<LogEntry>> {
        // The list is read at subscription and delivered through onSuccess, so an empty table
        // yields an empty list, never onComplete; a disposed subscriber receives nothing.
        return Maybe.create { emitter ->
            val logEntries = logEntryDao.entries
            if (!emitter.isDisposed) {
                emitter.onSuccess(logEntries)
            }
        }
    }
}
