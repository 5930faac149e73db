/*
 * Room database implementation for one table, log_entries, at schema version 1. createOpenHelper
 * supplies a delegate that Room calls to create, drop, open and validate that table, and that
 * delegate forwards create, open and destructive-migration events to any registered callbacks. The
 * invalidation tracker watches log_entries, and getLogDao hands out one shared LogEntryDaoImpl per
 * database object. The identity hash written into room_master_table is compared on open so that
 * Room can detect a schema that does not match this code.
 */
package com.selrator.remotelogging.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.logs.LogEntryDaoImpl;
import app.logs.LogEntryDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RemoteLoggingDatabase_Impl extends RemoteLoggingDatabase {
    /**
     * volatile lets the double-checked locking in getLogDao publish a fully built DAO to other
     * threads.
     */
    private volatile LogEntryDao daoInstance;

    @Override
    public LogEntryDao getLogDao() {
        // Fast path without locking once the DAO exists.
        if (daoInstance != null) return daoInstance;
        synchronized (this) {
            // Checking again inside the lock means two threads racing past the first check still
            // create only one DAO.
            if (daoInstance == null) daoInstance = new LogEntryDaoImpl(this);
            return daoInstance;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so only log_entries is tracked.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "log_entries");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration cfg) {
        // The 1 passed to Delegate is the schema version Room compares against the stored version
        // to decide whether to migrate.
        RoomOpenHelper open = new RoomOpenHelper(cfg, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // logOrder is an AUTOINCREMENT key, so rows get increasing ids in insertion order.
                // Every other column is NOT NULL, so an insert that omits one fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `log_entries` (`logOrder` INTEGER PRIMARY KEY AUTOINCREMENT, `logTimeUtc` INTEGER NOT NULL, `logTimeLocal` TEXT NOT NULL, `logCategory` TEXT NOT NULL, `logLevel` TEXT NOT NULL, `logText` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, even if
                // this runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77d66e560f0b2abe0dde73827fb20bab')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `log_entries`");
                // Drops the table first, then tells each registered callback that a destructive
                // migration happened.
                if (RemoteLoggingDatabase_Impl.this.mCallbacks != null) { int n=RemoteLoggingDatabase_Impl.this.mCallbacks.size(); for (int i=0;i<n;i++){ ((RoomDatabase.Callback)RemoteLoggingDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);} }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (RemoteLoggingDatabase_Impl.this.mCallbacks != null) { int n=RemoteLoggingDatabase_Impl.this.mCallbacks.size(); for (int i=0;i<n;i++){ ((RoomDatabase.Callback)RemoteLoggingDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);} }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the tracker initialized before callbacks run, so
                // their onOpen sees a fully ready database.
                RemoteLoggingDatabase_Impl.this.mDatabase = db;
                RemoteLoggingDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (RemoteLoggingDatabase_Impl.this.mCallbacks != null) { int n=RemoteLoggingDatabase_Impl.this.mCallbacks.size(); for (int i=0;i<n;i++){ ((RoomDatabase.Callback)RemoteLoggingDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);} }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {}

            // Drops any FTS sync triggers before a migration runs; this schema defines no FTS
            // tables.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) { DBUtil.dropFtsSyncTriggers(db); }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The Column arguments are name, type affinity, not-null, primary key position (0
                // when not part of the key), default value and created-from. logOrder is nullable
                // here because its CREATE statement has no NOT NULL.
                HashMap<String, TableInfo.Column> cols = new HashMap<>(6);
                cols.put("logOrder", new TableInfo.Column("logOrder", "INTEGER", false, 1, null, 1));
                cols.put("logTimeUtc", new TableInfo.Column("logTimeUtc", "INTEGER", true, 0, null, 1));
                cols.put("logTimeLocal", new TableInfo.Column("logTimeLocal", "TEXT", true, 0, null, 1));
                cols.put("logCategory", new TableInfo.Column("logCategory", "TEXT", true, 0, null, 1));
                cols.put("logLevel", new TableInfo.Column("logLevel", "TEXT", true, 0, null, 1));
                cols.put("logText", new TableInfo.Column("logText", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> fks = new HashSet<>(0);
                HashSet<TableInfo.Index> idxs = new HashSet<>(0);
                // The expected layout is compared with the one read from the file, and any
                // difference in a column, key or index fails validation.
                TableInfo expected = new TableInfo("log_entries", cols, fks, idxs);
                TableInfo found = TableInfo.read(db, "log_entries");
                // The failure message includes both layouts, so a mismatch shows exactly which
                // column differs.
                if (!expected.equals(found)) return new RoomOpenHelper.ValidationResult(false, "log_entries(com.selrator.remotelogging.entities.LogEntry).\n Expected:\n" + expected + "\n Found:\n" + found);
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "77d66e560f0b2abe0dde73827fb20bab", "618183270677d6a225b98ada65301d60");
        // The helper is built with the configured database name and this delegate as its callback,
        // using whatever factory the configuration supplies.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(cfg.context).name(cfg.name).callback(open).build();
        return cfg.sqliteOpenHelperFactory.create(config);
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // If the delete throws, setTransactionSuccessful is skipped, and endTransaction in finally
        // rolls the delete back.
        try {
            super.beginTransaction();
            // DELETE keeps the table and SQLite's AUTOINCREMENT counter. After clearing rows 1 to
            // 10, the next entry gets logOrder 11, not 1.
            db.execSQL("DELETE FROM `log_entries`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) { return Arrays.asList(); }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() { return new HashSet<>(); }

    /**
     * Declares the type converters LogEntryDaoImpl needs, so Room can check that each one was
     * supplied to the builder.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() { HashMap<Class<?>, List<Class<?>>> map=new HashMap<>(); map.put(LogEntryDao.class, LogEntryDaoImpl.getDependencies()); return map; }
}
