/*
 * Small helpers for trip storage: a cursor close that tolerates null, a remote-tagged info log
 * when an update touches no rows, and a raw update on the writable trip database.
 */
package app.trip.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.selrator.garladex.base.GarlaDexApp;

import app.database2.TripDatabaseHelper;
import timber.log.Timber;

public class TripDatabaseAccess {
    public void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    public void logZeroRowsUpdated(Long updatedRows, Class clz, String methodName) {
        if (updatedRows == 0) {
            // With this tag RemoteLogTree forwards the notice remotely, while FilteringLogTree
            // drops it because it is info level.
            Timber.tag("remote-log-tag");
            Timber.i("%s: Method %s - zero rows updated", clz, methodName);
        }
    }

    public int updateRows(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return TripDatabaseHelper.getInstance(GarlaDexApp.getInstance())
                .getWritableDatabase()
                .update(table, values, whereClause, whereArgs);
    }
}
