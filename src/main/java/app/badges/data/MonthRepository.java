/*
 * Records the year and month of a trip date as a row in MonthTable, logging instead of throwing
 * when the date cannot be parsed or the write fails.
 */
package app.badges.data;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selrator.garladex.base.GarlaDexApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.database2.TripDatabaseHelper;
import log.Logger;

public class MonthRepository implements app.trip.storage.MonthStore {

    /**
     * Text prefix for this class's log messages.
     */
    private String logTag = "MonthRepositoryImpl";

    /**
     * Method to save the month of the given trip date
     *
     * @param tripDate - The date of the trip
     */
    @Override
    public void saveMonth(String tripDate) {

        String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
        // The input must begin with a date-time in this layout; parsing stops after the seconds,
        // so trailing text such as fractional seconds or a zone is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
        try {
            // Keeps only the year and month, so every trip in the same month yields the same text.
            final String month = newFormat.format(formatter.parse(tripDate));

            final ContentValues contentValues = new ContentValues();
            contentValues.put("month", month);

            final TripDatabaseHelper databaseHelper = TripDatabaseHelper.getInstance(GarlaDexApp.getInstance());
            final SQLiteDatabase DB = databaseHelper.getWritableDatabase();

            // With CONFLICT_IGNORE, an insert that breaks a table constraint is dropped without
            // raising an exception.
            DB.insertWithOnConflict("MonthTable", null,
                    contentValues, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception (parse exception) writing to table: %s", logTag, "MonthTable");
        } catch (SQLException e) {
            Logger.tag("remote-log-tag");
            Logger.error("%s: Exception writing to table: %s", logTag, "MonthTable");
        }
    }
}
