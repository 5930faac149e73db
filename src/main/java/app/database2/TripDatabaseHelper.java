/*
 * Owns the app's single SQLite database. A lazily created singleton opens it, and onCreate builds
 * the full current schema of seven tables and three tripId indexes for a fresh install. onUpgrade
 * brings an older file forward by running every migration step from the stored version onward, in
 * order. Most steps add a column only when columnExists reports it missing, so a step does nothing
 * when the column is already there. Two steps rewrite stored values in place through StringCipher,
 * and one step also copies bundled assets, sets preference flags and deletes a folder under the
 * files directory.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.selrator.garladex.base.GarlaDexApp;

import app.crypto2.StringCipher;
import app.format.AssetCopier;
import app.prefs.AppPreferences;
import app.prefs.PreferencesHelper;

import log.Logger;

import util.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class TripDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The value is stored in the database file, and SQLiteOpenHelper calls onUpgrade with the
     * stored value as oldVersion when that value is lower than this one. Adding a migration
     * therefore means raising this number and adding a matching case to the switch in onUpgrade.
     */
    private static final int DATABASE_VERSION = 17;
    private static final String DATABASE_NAME = "ArityApp";

    /**
     * These fragments are concatenated into migration SQL. For example, alterTablePrefix +
     * "TripTable" + addColumnClause + "VmPutUpdateFailed" + integerDefaultZero yields ALTER TABLE
     * TripTable ADD COLUMN VmPutUpdateFailed INTEGER DEFAULT 0, which relies on the leading and
     * trailing spaces kept inside each fragment.
     */
    private String alterTablePrefix = "ALTER TABLE ";
    private String addColumnClause = " ADD COLUMN ";
    private String integerDefaultZero = " INTEGER DEFAULT 0";
    /**
     * These build UPDATE statements that carry no WHERE clause, so each such statement rewrites
     * the named column in every row of the table.
     */
    private String updatePrefix = "UPDATE ";
    private String setClause = " SET ";

    /**
     * Shared by all callers; it is set once in getInstance and never cleared.
     */
    private static TripDatabaseHelper instance;


    /**
     * Private, so instances come only from getInstance; the null cursor factory leaves Android's
     * default cursors in place.
     */
    private TripDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Use the application context, which will ensure that you don't accidentally leak an Activity's context.
     */
    public static synchronized TripDatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (instance == null) {
            // Because the method is synchronized, two threads racing here on first use still
            // produce a single instance. Keeping the application context lets the helper stay
            // valid for the life of the process.
            instance = new TripDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when no database file exists yet. The statements carry the complete current
        // schema, including columns that older installs receive through onUpgrade, so a fresh
        // install never runs any migration step. SQLite enforces the foreign keys and cascades
        // declared here only when foreign key support is switched on for the connection.
        String CREATETRIP_TABLE = "CREATE TABLE IF NOT EXISTS TripTable ( tripId TEXT PRIMARY KEY NOT NULL,startLocation TEXT NOT NULL,endLocation TEXT NOT NULL,startTime DATETIME NOT NULL,endTime DATETIME  NOT NULL,distance REAL,isTripRemoved INTEGER DEFAULT 0,startAddress TEXT,endAddress TEXT,isRemoveTripSubmitted INTEGER DEFAULT 0,tripType TEXT DEFAULT 'driving',month DATE NOT NULL,isGPSAvailable INTEGER DEFAULT 0,VmPutUpdateFailed INTEGER DEFAULT 0,tripEndReason INTEGER DEFAULT 3,isFullGPSAvailable INTEGER DEFAULT 0,segments TEXT NOT NULL,hasGarroLiaServiceBeenCalledSuccessfully INTEGER DEFAULT 0, FOREIGN KEY(month) REFERENCES MonthTable(month) ON DELETE CASCADE)";

        String CREATEMONTH_TABLE = "CREATE TABLE IF NOT EXISTS MonthTable ( month DATE PRIMARY KEY NOT NULL)";

        String CREATEGPSLOCATION_TABLE = "CREATE TABLE IF NOT EXISTS GpsLocationTable(tripId TEXT NOT NULL,location TEXT,timestamp DATE,isFullGPSAvailable INTEGER DEFAULT 0,speed FLOAT DEFAULT 0,accuracy INTEGER DEFAULT 0,bearing DOUBLE DEFAULT 0,altitude DOUBLE DEFAULT 0,speedLimit INTEGER DEFAULT 0, FOREIGN KEY(tripId) REFERENCES TripTable(tripId) ON DELETE CASCADE)";

        String CREATEDOC_TABLE = "CREATE TABLE IF NOT EXISTS DOCUMENTS (DOCUMENT_INTERNAL_ID TEXT PRIMARY KEY NOT NULL, DOCUMENT_CONTENT_INFO TEXT, DOCUMENT_CONTENT_TYPE TEXT, DOCUMENT_ACCEPTANCE_REQUIRED TEXT, USER_ACCEPTED_STATUS TEXT NOT NULL DEFAULT 'P', SERVER_ACCEPTED_STATUS TEXT, COLUMN_DOCUMENT_ACCEPTED_DATE TEXT)";

        String CREATE_EVENTS_TABLE = "CREATE TABLE IF NOT EXISTS Events (tripId TEXT NOT NULL,eventType INTEGER,duration DOUBLE,startLocation TEXT, endLocation TEXT, startTime DATE, endTime DATE, sensorType INTEGER, sensorStartReading DOUBLE, sensorEndReading DOUBLE, gpsStrength INTEGER, milesDriven DOUBLE, sampleSpeed FLOAT, speedChange DOUBLE, FOREIGN KEY(tripId) REFERENCES TripTable(tripId) ON DELETE CASCADE)";

        String CREATE_PERSONALIZATION_TABLE = "CREATE TABLE IF NOT EXISTS Personalization (orgId TEXT PRIMARY KEY NOT NULL, updatedDate DATE,insuranceCompany TEXT,programName TEXT,showPolicyDiscount INTEGER DEFAULT 0,statusBarColor TEXT,actionBarColor TEXT,actionBarTextColor TEXT,showScoring INTEGER DEFAULT 0,vehicleModeEnabled INTEGER DEFAULT 0,leaderboardEnabled INTEGER DEFAULT 0,pluginsEnabled INTEGER DEFAULT 0,abTestingEnabled INTEGER DEFAULT 0,privacyPolicyURL TEXT,assetsUrl TEXT,showBrakingEvent INTEGER DEFAULT 0,showSpeedingEvent INTEGER DEFAULT 0,showPhoneHandling INTEGER DEFAULT 0,showTimeOfDay INTEGER DEFAULT 0,showRoadSideAssistance INTEGER DEFAULT 0,roadSideAssistanceUrl TEXT,screenResourcesLastUpdated DATE,welcomeScreenContentText TEXT,welcomeScreenBgColor TEXT,welcomeScreenButtonBgColor TEXT,welcomeScreenButtonTextColor TEXT,homeScreenBrandedHeaderBgColor TEXT,homeScreenDiscountBannerText TEXT,homeScreenDiscountBannerBgColor TEXT,homeScreenDiscountBannerTextColor TEXT,homeScreenEmptyText TEXT,myDiscountTitleText TEXT,myDiscountContentText TEXT,contactUsNeedHelpText TEXT,contactUsPhoneNo TEXT,contactUsTollFree TEXT,contactUsTTY TEXT,contactUsEmail TEXT,aboutScreenAppDescription TEXT,serverFilePath TEXT,universalFilePath TEXT)";

        // The composite primary key lets a trip hold each badgeType at most once; inserting a
        // duplicate pair fails.
        String CREATE_BADGES_TABLE = "CREATE TABLE IF NOT EXISTS badgesTable(tripId TEXT NOT NULL,badgeType TEXT NOT NULL, PRIMARY KEY (tripId,badgeType), FOREIGN KEY(tripId) REFERENCES TripTable(tripId) ON DELETE CASCADE)";

        //Creating tables
        db.execSQL(CREATETRIP_TABLE);
        db.execSQL(CREATEMONTH_TABLE);
        db.execSQL(CREATEGPSLOCATION_TABLE);
        db.execSQL(CREATEDOC_TABLE);
        db.execSQL(CREATE_EVENTS_TABLE);
        db.execSQL(CREATE_PERSONALIZATION_TABLE);
        db.execSQL(CREATE_BADGES_TABLE);

        // Creating indexes
        db.execSQL("CREATE INDEX IF NOT EXISTS Eventstripid_index ON Events(tripId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS GpsLocationTabletripid_index ON GpsLocationTable(tripId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS badgesTabletripid_index ON badgesTable(tripId)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("Upgrading database... Old version: %s, New version: %s ", oldVersion, newVersion);
        // The cases have no break, so control enters at the stored version and falls through every
        // later case. For example, oldVersion 12 runs addSegmentsColumn, createBadgesTable,
        // createIndexes, upgradeToVersion15 and addSpeedColumns. The order must stay ascending,
        // because addPersonalizationDefaults fills homeScreenEmptyText added by addPluginsColumns,
        // and createIndexes needs badgesTable from the step before it. An oldVersion outside 1 to
        // 16 goes straight to default and changes nothing.
        switch (oldVersion) {
            case 1:
                createEventAndPersonalizationTables(db);
            case 2:
                addScoringColumns(db);
            case 3:
                encryptEventLocations(db);
            case 4:
                addLeaderboardColumn(db);
            case 5:
                encryptIdentifiers(db);
            case 6:
                addPluginsColumns(db);
            case 7:
                addPersonalizationDefaults(db);
            case 8:
                addVmPutUpdateFailedColumn(db);
            case 9:
                addAbTestingColumn(db);
            case 10:
                addTripEndReasonColumn(db);
            case 11:
                addGpsColumns(db);
            case 12:
                addSegmentsColumn(db);
            case 13:
                createBadgesTable(db);
            case 14:
                createIndexes(db);
            case 15:
                upgradeToVersion15(db);
            case 16:
                addSpeedColumns(db);
            default:
                break;
        }
    }

    /**
     * The last step, reached from every older version. It adds the two columns that are new at
     * version 17, each only when absent, and existing rows read 0 in them.
     */
    private void addSpeedColumns(SQLiteDatabase sqLiteDatabase) {
        // field for speedLimit
        if (!columnExists(sqLiteDatabase, "GpsLocationTable", "speedLimit")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "GpsLocationTable" + addColumnClause + "speedLimit" + integerDefaultZero);
        }

        // field for garroLiaServiceResult
        if (!columnExists(sqLiteDatabase, "TripTable", "hasGarroLiaServiceBeenCalledSuccessfully")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "TripTable" + addColumnClause + "hasGarroLiaServiceBeenCalledSuccessfully" + integerDefaultZero);
        }
    }

    private void upgradeToVersion15(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * IF NOT EXISTS lets these statements run even when an index is already present. The
     * badgesTable index relies on createBadgesTable having run just before in the fall-through.
     */
    private void createIndexes(SQLiteDatabase sqLiteDatabase) {
        // Creating indexes
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS Eventstripid_index ON Events(tripId)");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS GpsLocationTabletripid_index ON GpsLocationTable(tripId)");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS badgesTabletripid_index ON badgesTable(tripId)");
    }

    /**
     * The same statement as in onCreate, so a migrated database ends with the same badgesTable
     * definition as a fresh one.
     */
    private void createBadgesTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_BADGES_TABLE = "CREATE TABLE IF NOT EXISTS badgesTable(tripId TEXT NOT NULL,badgeType TEXT NOT NULL, PRIMARY KEY (tripId,badgeType), FOREIGN KEY(tripId) REFERENCES TripTable(tripId) ON DELETE CASCADE)";
        sqLiteDatabase.execSQL(CREATE_BADGES_TABLE);
    }

    /**
     * Existing trips receive an empty string as their segments value.
     */
    private void addSegmentsColumn(SQLiteDatabase sqLiteDatabase) {
        if (!columnExists(sqLiteDatabase, "TripTable", "segments")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "TripTable" + addColumnClause + "segments" + " TEXT DEFAULT ''");
        }
    }

    /**
     * Each of the five columns is checked and added separately, so a database that already holds
     * some of them still gains the rest. The types and defaults match those in onCreate.
     */
    private void addGpsColumns(SQLiteDatabase sqLiteDatabase) {
        // field for isFullGpsAvailable
        if (!columnExists(sqLiteDatabase, "TripTable", "isFullGPSAvailable")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "TripTable" + addColumnClause + "isFullGPSAvailable" + integerDefaultZero);
        }

        // field for speed
        if (!columnExists(sqLiteDatabase, "GpsLocationTable", "speed")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "GpsLocationTable" + addColumnClause + "speed" + " FLOAT DEFAULT 0");
        }

        // field for accuracy
        if (!columnExists(sqLiteDatabase, "GpsLocationTable", "accuracy")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "GpsLocationTable" + addColumnClause + "accuracy" + integerDefaultZero);
        }

        // field for bearing
        if (!columnExists(sqLiteDatabase, "GpsLocationTable", "bearing")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "GpsLocationTable" + addColumnClause + "bearing" + " DOUBLE DEFAULT 0");
        }

        // field for altitude
        if (!columnExists(sqLiteDatabase, "GpsLocationTable", "altitude")) {
            sqLiteDatabase.execSQL(alterTablePrefix + "GpsLocationTable" + addColumnClause + "altitude" + " DOUBLE DEFAULT 0");
        }

    }

    private void addTripEndReasonColumn(SQLiteDatabase sqLiteDatabase) {
        if (!columnExists(sqLiteDatabase, "TripTable", "tripEndReason")) {
            // The default of 3 matches the one onCreate gives tripEndReason, so upgraded rows read
            // the same value as new rows that were inserted without one.
            sqLiteDatabase.execSQL(alterTablePrefix + "TripTable" + addColumnClause + "tripEndReason" + " INTEGER DEFAULT 3");
        }
    }

    private void addAbTestingColumn(SQLiteDatabase db) {
        if (!columnExists(db, "Personalization", "abTestingEnabled")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "abTestingEnabled" + integerDefaultZero);
        }
    }

    private void addVmPutUpdateFailedColumn(SQLiteDatabase db) {
        if (!columnExists(db, "TripTable", "VmPutUpdateFailed")) {
            db.execSQL(alterTablePrefix + "TripTable" + addColumnClause + "VmPutUpdateFailed" + integerDefaultZero);
        }
    }

    private void addPersonalizationDefaults(SQLiteDatabase db) {

        // add screenResourcesLastUpdated column and set default date to something old
        if (!columnExists(db, "Personalization", "screenResourcesLastUpdated")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "screenResourcesLastUpdated DATE");
            db.execSQL(updatePrefix + "Personalization" + setClause + "screenResourcesLastUpdated" + " = \"2018-12-01T12:34:20-0000\"");
        }

        // add privacyPolicyURL column and set default value to the privacy policy url
        if (!columnExists(db, "Personalization", "privacyPolicyURL")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "privacyPolicyURL TEXT");
            db.execSQL(updatePrefix + "Personalization" + setClause + "privacyPolicyURL" + " = \"https://www.privacy.example/privacy/\"");
        }

        // add white and blue defaults to all colors
        if (columnExists(db, "Personalization", "statusBarColor")) {
            db.execSQL(updatePrefix + "Personalization" + setClause + "statusBarColor" + " = \"FFFFFF\"");
        }
        if (columnExists(db, "Personalization", "actionBarColor")) {
            db.execSQL(updatePrefix + "Personalization" + setClause + "actionBarColor" + " = \"FFFFFF\"");
        }
        if (columnExists(db, "Personalization", "actionBarTextColor")) {
            db.execSQL(updatePrefix + "Personalization" + setClause + "actionBarTextColor" + " = \"002B63\"");
        }

        // add home screen empty text
        if (columnExists(db, "Personalization", "homeScreenEmptyText")) {
            // The text uses typographic apostrophes and a dash and contains no double quote, so it
            // can sit inside the double-quoted SQL literal without escaping.
            String defaultText = "You can close the app now. It\u2019ll run in the background to detect your trips.\n\nAfter your first trip, you\u2019ll find your most recent trip details \u2013 start/end points, time and mileage.";
            db.execSQL(updatePrefix + "Personalization" + setClause + "homeScreenEmptyText" + " = \"" + defaultText + "\"");
        }


        // add default resources as needed
        AssetCopier assetCopier = new AssetCopier();
        AppPreferences appPreferences = AppPreferences.INSTANCE;

        String assetsFolder = assetCopier.getAssetsFolderForOrg(appPreferences.getOrgId());
        assetCopier.copyStartingAssets(assetsFolder);

        String tosFolder = assetCopier.getTosFolderForOrg(appPreferences.getOrgId());
        assetCopier.copyTosAssets(tosFolder);

        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "isConfigurationJsonFileDownloaded", true);
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "isTosHtmlFileDownloaded", true);
        PreferencesHelper.putPreference(GarlaDexApp.getInstance().getApplicationContext(), "isAllImageAssetsDownloaded", true);

        // getCanonicalPath can throw IOException; the exception is logged and the upgrade
        // continues, leaving the res folder in place.
        try {
            FileUtils.deleteFolder(new File(GarlaDexApp.getInstance().getFilesDir().getCanonicalPath() + File.separator + "res"));
        } catch (IOException e) {
            Logger.info("Could not delete res folder");
        }
    }

    /**
     * homeScreenEmptyText is added here so that addPersonalizationDefaults, which runs next in the
     * fall-through, finds the column and fills it.
     */
    private void addPluginsColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Personalization", "pluginsEnabled")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "pluginsEnabled" + integerDefaultZero);
        }

        if (!columnExists(db, "Personalization", "homeScreenEmptyText")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "homeScreenEmptyText TEXT");
        }
    }

    /**
     * Each call rewrites every distinct value of one identifier column. tripId goes through the
     * same method in TripTable, GpsLocationTable and Events, so all three tables end up holding
     * StringCipher.encrypt output for the same original ids.
     */
    private void encryptIdentifiers(SQLiteDatabase db) {
        encryptColumnValues(db, "Personalization", "orgId");
        encryptColumnValues(db, "TripTable", "tripId");
        encryptColumnValues(db, "GpsLocationTable", "tripId");
        encryptColumnValues(db, "Events", "tripId");
    }

    private void addLeaderboardColumn(SQLiteDatabase db) {
        if (!columnExists(db, "Personalization", "leaderboardEnabled")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "leaderboardEnabled" + integerDefaultZero);
        }
    }

    private void encryptEventLocations(SQLiteDatabase db) {
        // Events has no primary key, so each row is targeted by its tripId plus its start and end
        // times, and every row matching all three receives this row's encrypted locations. A row
        // where any of the five read values is null is left unchanged.
        Cursor c = db.rawQuery("SELECT * FROM Events", null);
        if (c != null) {
            // moveToFirst is called only after getCount shows at least one row, so the do-while
            // body never reads from an empty cursor.
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String rowID = c.getString(c.getColumnIndex("tripId")); // used for updating
                    String startLocation = c.getString(c.getColumnIndex("startLocation"));
                    String endLocation = c.getString(c.getColumnIndex("endLocation"));
                    String startTime = c.getString(c.getColumnIndex("startTime")); // used for updating
                    String endTime = c.getString(c.getColumnIndex("endTime")); // used for updating

                    //encrypt data columns
                    if (rowID != null && startLocation != null && endLocation != null && startTime != null && endTime != null) {
                        String encryptedStartLocation = StringCipher.encrypt(startLocation);
                        String encryptedEndLocation = StringCipher.encrypt(endLocation);

                        // update with new values
                        ContentValues updatedValues = new ContentValues();
                        updatedValues.put("startLocation", encryptedStartLocation);
                        updatedValues.put("endLocation", encryptedEndLocation);
                        db.update(
                                "Events",
                                updatedValues,
                                "tripId = ? AND startTime = ? AND endTime = ?",
                                new String[]{rowID, startTime, endTime});
                        Logger.info("Row ID %s, start time %s, end time %s encrypted.", rowID, startTime, endTime);
                    }
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Adds two Personalization flags, each only when absent, and existing rows read 0 in them.
     */
    private void addScoringColumns(SQLiteDatabase db) {
        if (!columnExists(db, "Personalization", "showScoring")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "showScoring" + integerDefaultZero);
        }
        if (!columnExists(db, "Personalization", "vehicleModeEnabled")) {
            db.execSQL(alterTablePrefix + "Personalization" + addColumnClause + "vehicleModeEnabled" + integerDefaultZero);
        }
    }

    /**
     * Personalization is created with its full current column list. When this step actually
     * creates the table, the later column-adding steps find each of their Personalization columns
     * present and do nothing.
     */
    private void createEventAndPersonalizationTables(SQLiteDatabase db) {
        // EVENTS
        String createEventsTable = "CREATE TABLE IF NOT EXISTS Events (tripId TEXT NOT NULL,eventType INTEGER,duration DOUBLE,startLocation TEXT, endLocation TEXT, startTime DATE, endTime DATE, sensorType INTEGER, sensorStartReading DOUBLE, sensorEndReading DOUBLE, gpsStrength INTEGER, milesDriven DOUBLE, sampleSpeed FLOAT, speedChange DOUBLE, FOREIGN KEY(tripId) REFERENCES TripTable(tripId) ON DELETE CASCADE)";

        // PERSONALIZATION
        String createPersonalizationTable = "CREATE TABLE IF NOT EXISTS Personalization (orgId TEXT PRIMARY KEY NOT NULL, updatedDate DATE,insuranceCompany TEXT,programName TEXT,showPolicyDiscount INTEGER DEFAULT 0,statusBarColor TEXT,actionBarColor TEXT,actionBarTextColor TEXT,showScoring INTEGER DEFAULT 0,vehicleModeEnabled INTEGER DEFAULT 0,leaderboardEnabled INTEGER DEFAULT 0,pluginsEnabled INTEGER DEFAULT 0,abTestingEnabled INTEGER DEFAULT 0,privacyPolicyURL TEXT,assetsUrl TEXT,showBrakingEvent INTEGER DEFAULT 0,showSpeedingEvent INTEGER DEFAULT 0,showPhoneHandling INTEGER DEFAULT 0,showTimeOfDay INTEGER DEFAULT 0,showRoadSideAssistance INTEGER DEFAULT 0,roadSideAssistanceUrl TEXT,screenResourcesLastUpdated DATE,welcomeScreenContentText TEXT,welcomeScreenBgColor TEXT,welcomeScreenButtonBgColor TEXT,welcomeScreenButtonTextColor TEXT,homeScreenBrandedHeaderBgColor TEXT,homeScreenDiscountBannerText TEXT,homeScreenDiscountBannerBgColor TEXT,homeScreenDiscountBannerTextColor TEXT,homeScreenEmptyText TEXT,myDiscountTitleText TEXT,myDiscountContentText TEXT,contactUsNeedHelpText TEXT,contactUsPhoneNo TEXT,contactUsTollFree TEXT,contactUsTTY TEXT,contactUsEmail TEXT,aboutScreenAppDescription TEXT,serverFilePath TEXT,universalFilePath TEXT)";

        //Creating table
        db.execSQL(createEventsTable);
        db.execSQL(createPersonalizationTable);
    }


    /**
     * Runs a one-row SELECT * and looks the name up in the cursor's column list, which the
     * statement defines even when the table has no rows. The method returns false for a name not
     * in that list and for any exception, such as a missing table, after logging it.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean isExists = false;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("Select * from " + tableName + " limit 1", null);
            isExists = (cursor.getColumnIndex(columnName) != -1);
        } catch (Exception exception) {
            // The tag is set before each error log. A failure to close the cursor is likewise
            // logged and swallowed, so the caller still receives the computed result.
            Logger.setTag("remote-log-tag");
            Logger.error(exception, "column %s does not exist in %s", columnName, tableName);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception exception) {
                Logger.setTag("remote-log-tag");
                Logger.error(exception, "unable to close cursor.");
            }
        }

        return isExists;
    }

    private void encryptColumnValues(SQLiteDatabase db, String tableName, String columnName) {
        // DISTINCT returns each value once, and the update then rewrites every row holding that
        // value in one statement. A value shared by many rows is therefore encrypted once rather
        // than once per row. Null and empty values are skipped through TextUtils.isEmpty. Table
        // and column names are concatenated into the SQL, and every call in this class passes
        // fixed literals.
        Cursor c = db.rawQuery("SELECT DISTINCT " + columnName + " FROM " + tableName, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String columnValue = c.getString(c.getColumnIndex(columnName));

                    if (!TextUtils.isEmpty(columnValue)) {
                        String updatedValue = StringCipher.encrypt(columnValue);

                        // update with new value
                        ContentValues updatedValues = new ContentValues();
                        updatedValues.put(columnName, updatedValue);
                        String[] selectionArgs = new String[]{columnValue}; // looks for existing value
                        db.update(
                                tableName,
                                updatedValues,
                                columnName + " = ?", // where statement
                                selectionArgs);
                    }
                    // continue to loop through all the records
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }
    }
}
