/*
 * Builds the Room logging database and derives two things from it, the log DAO and the raw
 * writable SQLite handle. LogEntryStoreImpl receives both, so it can query through the DAO and
 * also work on the database directly. No provider here is scoped, so Dagger calls each provider
 * again for every request.
 */
package di2;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;

import app.logs.LogEntryDao;
import dagger.Module;
import dagger.Provides;
import logstore.LogEntryStore;
import logstore.LogEntryStoreImpl;

/**
 * The remote logging database and the log store over it. The journal is kept out of the database
 * file's way (truncated), so the file's size is what the entries take.
 */
@Module
public class ServiceModule {
    /**
     * PathModule reads this same constant, so the path it resolves is this database's file.
     */
    static final String DATABASE_NAME = "remote_logging.db";

    @Provides
    public RemoteLoggingDatabase provideRemoteLoggingDatabase(Context context) {
        return Room.databaseBuilder(context, RemoteLoggingDatabase.class, DATABASE_NAME)
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE).build();
    }

    @Provides
    public LogEntryDao provideAppLogs(RemoteLoggingDatabase database) {
        return database.getLogDao();
    }

    @Provides
    public SupportSQLiteDatabase provideDao(RemoteLoggingDatabase database) {
        // Opening the writable database creates the file if it is absent. This work runs on
        // whatever thread asks for the binding.
        return database.getOpenHelper().getWritableDatabase();
    }

    @Provides
    public LogEntryStore provideLogStore(LogEntryDao logEntryDao, SupportSQLiteDatabase database) {
        return new LogEntryStoreImpl(logEntryDao, database);
    }
}
