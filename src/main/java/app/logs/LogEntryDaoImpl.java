/*
 * Every call goes straight to the writable or readable database with hand-written SQL, with no
 * generated query code. The two order lookups share one helper that reads a single aggregate
 * value. Log levels are stored by enum name, and getEntries turns them back into LogLevel2.
 */
package app.logs;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.log.LogEntry;
import app.log.LogLevel2;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The DAO of log_entries over the Room database that owns the table.
 */
public final class LogEntryDaoImpl implements LogEntryDao {
    private final RoomDatabase db;

    public LogEntryDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    /**
     * This DAO declares no other types it depends on, so the list is empty.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public void addEntry(LogEntry e) {
        // logOrder is left out of the column list, so its value comes from the table's own
        // definition. The level is written as its enum name so that getEntries can restore it with
        // valueOf.
        db.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO log_entries (logTimeUtc, logTimeLocal, logCategory, logLevel, logText) VALUES (?, ?, ?, ?, ?)",
                new Object[]{e.getLogTimeUtc(), e.getLogTimeLocal(), e.getLogCategory(), e.getLogLevel().name(), e.getLogText()});
    }

    @Override
    public void deleteUpToOrder(long logOrder) {
        db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM log_entries WHERE logOrder <= ?", new Object[]{logOrder});
    }

    @Override
    public Single<Long> getFirstOrder() {
        // fromCallable runs the query only when the Single is subscribed, and on whatever
        // scheduler the subscriber picks.
        return Single.fromCallable(() -> order("SELECT MIN(logOrder) FROM log_entries"));
    }

    @Override
    public Single<Long> getLastOrder() {
        return Single.fromCallable(() -> order("SELECT MAX(logOrder) FROM log_entries"));
    }

    private long order(String sql) {
        try (Cursor c = db.query(new SimpleSQLiteQuery(sql))) {
            // MIN and MAX always return one row, even on an empty table, so the value then comes
            // from getLong on that row. The 0 branch only covers a cursor with no rows.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    @Override
    public List<LogEntry> getEntries() {
        List<LogEntry> entries = new ArrayList<>();
        try (Cursor c = db.query(new SimpleSQLiteQuery(
                "SELECT logOrder, logTimeUtc, logTimeLocal, logCategory, logLevel, logText FROM log_entries ORDER BY logOrder"))) {
            while (c.moveToNext()) {
                // The column indexes follow the SELECT list. valueOf throws
                // IllegalArgumentException for a stored level name that LogLevel2 does not have.
                entries.add(new LogEntry(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3),
                        LogLevel2.valueOf(c.getString(4)), c.getString(5)));
            }
        }
        return entries;
    }
}
