/*
 * A ReturnableTask that writes a session's termination code and duration into the APM session
 * table and returns the number of rows updated.
 */
package app.apm.cache;

import android.content.ContentValues;

import apmlocator.ApmDatabaseProvider;
import dbmanager.DatabaseManager;
import dbmanager.DatabaseWrapper;
import tasks.ReturnableTask;

class UpdateSessionTerminationTask implements ReturnableTask {
        final int terminationCode;
        final long duration;
        final String sessionId;

    UpdateSessionTerminationTask(SessionCacheDaoImpl cacheDao, final int terminationCode, final long duration, final String sessionId) {
            this.terminationCode = terminationCode;
            this.duration = duration;
            this.sessionId = sessionId;
        }

        @Override
        public Integer execute() {
            // When the provider gives no manager, the write is skipped and the task reports 0
            // rows.
            final DatabaseManager db = ApmDatabaseProvider.getDatabaseManager();
            if (db != null) {
                final ContentValues values = new ContentValues();
                values.put("termination_code", terminationCode);
                values.put("duration", duration);
                final DatabaseWrapper database = db.openDatabase();
                try {
                    // Rows are matched on core_session_id, so every row with that id receives the
                    // same two values.
                    return database.update("apm_session_table", values, "core_session_id = ?", new String[]{this.sessionId});
                } finally {
                    // Closing in finally releases the database even when the update throws.
                    database.close();
                }
            }
            return 0;
        }
    }
