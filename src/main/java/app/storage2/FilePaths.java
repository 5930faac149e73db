/*
 * Builds absolute path strings for the engine's files and creates the matching folder tree on
 * app-specific external storage. Most paths hang off basePath: Debug holds RawData (with Mock),
 * Trips and Logs; Release holds Staging and Production; ExchangeData sits beside them. Getters
 * only concatenate strings and never touch the disk, while init calls createBaseFolders to make
 * the folders. basePath is computed once when the class loads, so the engine manager's context
 * must already be available before any member of this class is first used.
 */
package app.storage2;

import android.content.Context;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import java.io.File;

import app.trip3.Logger;
import trip.AppUtils;

public class FilePaths {
    // Base folder for all debug + release mode files
    public static String basePath = DEMDrivingEngineManager.getContext().getExternalFilesDir(null) + File.separator +
            "CoreEngine_" + AppUtils.getApplicationName(DEMDrivingEngineManager.getContext()) + File.separator;

    public static String getInfoFilePath() {
        return getReleaseFolder() + "Production" + File.separator + "Info.txt";
    }

    public static String getBatteryEventInfoPath(Context context, String tripId) {
        return DataStore2.getApplicationPath(context) + "." + tripId + "_batteryEventInfo.txt";
    }

    public static String getTrailsFilePath(String tripId, String deviceId) {
        // Joins deviceId directly with the trip id instead of using basePath, e.g. deviceId "D7"
        // and tripId "T1" give "D7.T1_trails.csv".
        return deviceId + "." + tripId + "_trails.csv";
    }

    public static String getTripTrailsFilePath(StoredFile storedFile) {
        // The "." prefix makes the name start with a dot directly under basePath, e.g. a stored
        // file named "T1" gives basePath + ".T1_trails.csv".
        return basePath + "." + storedFile.getName() + "_trails.csv";
    }

    public static String getDefaultResearchGpsFilePath() {
        // Same pattern as getResearchGpsFilePathFor but with an empty trip id, giving
        // "._ResearchGPS.csv".
        return basePath + "._ResearchGPS.csv";
    }

    public static String getResearchGpsFilePathFor(String tripId) {
        return basePath + "." + tripId + "_ResearchGPS.csv";
    }

    public static String getGpsFilePath(String tripId) {
        // getRawDataFilePathFor has no trailing separator, so one is added here; tripId "T1" gives
        // basePath + "Debug/RawData/T1/T1_GPS.csv".
        return getRawDataFilePathFor(tripId) + File.separator + tripId + "_GPS.csv";
    }

    public static String getRawDataFilePathFor(String tripId) {
        return getRawDataFolder() + tripId;
    }

    public static String getFilteredGpsFilePath(String tripId) {
        return getRawDataFilePathFor(tripId) + File.separator + tripId + "_FilteredGPS.csv";
    }

    public static String getEncryptedTripFilePath(String tripId) {
        // Encrypted trips go to the Staging or Production folder picked by developer mode, while
        // unencrypted ones always go to Debug/Trips.
        return getReleaseModeFolder() + tripId + "_encrypted.json";
    }

    public static String getUnencryptedTripFilePath(String tripId) {
        return getTripsFolder() + tripId + "_unencrypted.json";
    }

    public static String getTempUploadLogsPath() {
        return getLogsFolder() + "TempUploadCoreEngineLogs" + File.separator + "CoreEngineLogs.txt";
    }

    public static String getUserFriendlyLogsPath() {
        return getLogsFolder() + "UserFriendlyLogs.txt";
    }

    public static String getDrivingEngineLogPath() {
        return basePath + "DrivingengineLog.txt";
    }

    public static String getTripSummaryExchangePath(String tripId) {
        return getExchangeDataFolder() + "Trips" + File.separator + tripId + "_tripsummaryexchange.json";
    }

    /**
     * Get the unencrypted trip file path for a stored file
     *
     * @param storedFile the {@link StoredFile} abstraction for a recorded Trip
     * @return a well-formatted Path to a certain Trip
     */
    public static String getTripFilePath(StoredFile storedFile) {
        return getTripsFolder() + storedFile.getName() + "_unencrypted.json";
    }

    public static String getFileNameFirstPart(String fileName) {
        // Removes only the last extension, then takes the text before the first underscore:
        // "T1_trails.csv" becomes "T1_trails" and then "T1". A name without an underscore comes
        // back whole, and a leading dot is kept, so ".T1_trails.csv" gives ".T1".
        fileName = fileName.replaceFirst("[.][^.]+$", "");

        String[] tripDirectory = fileName.split("_");
        String tripId = tripDirectory[0];
        return tripId;
    }

    public static String getFileNameSecondPart(String fileName) {
        // Takes the token after the first underscore, so "T1_trails.csv" gives "trails"; a name
        // with no underscore makes the index 1 lookup throw ArrayIndexOutOfBoundsException.
        fileName = fileName.replaceFirst("[.][^.]+$", "");

        String[] tripDirectory = fileName.split("_");
        String tripId = tripDirectory[1];
        return tripId;
    }

    public static String getDrivingEngineLogBasePath() {
        // Returns a path stem with no trailing separator and no extension.
        String baseDrivingEnginePath = getReleaseFolder() + "Production" + File.separator +
                "DrivingEngineLog";
        return baseDrivingEnginePath;
    }

    public static String getCoreEngineLogPath(){
        return getLogsFolder()+"CoreEngineLogs.txt";
    }


    public static String getCollisionPrefix(String tripId) {
        // Unlike getCollisionFilePrefix, this prefix starts the file name with a dot; both depend
        // on developer mode at call time through getCollisionContextFolder.
        return getCollisionContextFolder() + ".collision_" + tripId + "_";
    }

    public static String getCollisionFilePath(String tripId, String tag2) {
        // The exchange copy lives under ExchangeData/Collision and does not depend on developer
        // mode, e.g. trip "T1" and tag "a" give "collision_T1_a.json".
        return getExchangeDataFolder() +
                "Collision" + File.separator +
                "collision_" + tripId + "_" + tag2 + ".json";
    }

    public static String getCollisionFilePrefix(String tripId) {
        return getCollisionContextFolder() + "collision_" + tripId + "_";
    }

    // Release mode folder + "CollisionContextualData" + File.separator
    public static String getCollisionContextFolder() {
        return getReleaseModeFolder() + "CollisionContextualData" + File.separator;
    }

    // Debug folder
    // Raw_Data + Trips + Logs
    public static String getDebugFolder() {
        return basePath + "Debug" + File.separator;
    }

    /**
     * Path to raw data folder
     *
     * @return debug folder + "RawData" + File.separator;
     */
    public static String getRawDataFolder() {
        return getDebugFolder() + "RawData" + File.separator;
    }

    // Gyroscope file path
    // Raw_Data + "Mock" File
    public static String getGyroScopeFilePath() {
        return getMockDataFolder() + "_GyroScope.csv";
    }

    // Accelerometer file path
    // Raw_Data + "Mock" File
    public static String getAccelerometerFilePath() {
        return getMockDataFolder() + "_Accelerometer.csv";
    }

    public static String getBarometerFilePath() {
        return getMockDataFolder() + "_Barometer.csv";
    }

    public static String getGravityFilePath() {
        return getMockDataFolder() + "_Gravity.txt";
    }

    // Location file path
    // Raw_Data + "Mock" + "_Location.txt"
    public static String getLocationFilePath() {
        return getMockDataFolder() + "_Location.txt";
    }

    // Motion file path
    // Raw_Data + "Mock" + "_Motion.txt"
    public static String getMotionFilePath() {
        return getMockDataFolder() + "_Motion.txt";
    }

    // Transition file path
    // Raw_Data + "Mock" + "_Transition.txt"
    public static String getTransitionFilePath() {
        return getMockDataFolder() + "_Transition.txt";
    }

    // Raw_Data + "Mock" Folder
    public static String getMockDataFolder() {
        return getRawDataFolder() + "Mock" + File.separator;
    }

    // ExchangeData Folder Path
    public static String getExchangeDataFolder() {
        return basePath + "ExchangeData" + File.separator;
    }

    // HB production folder path (basePath + Release + Production + HB + File.separator)
    public static String getProductionHbFolder() {
        // Production and Staging are hard-coded in these four folder getters, unlike
        // getReleaseModeFolder, so createBaseFolders can create both variants whatever the current
        // mode.
        return basePath
                + "Release" + File.separator
                + "Production" + File.separator
                + "HB" + File.separator;
    }

    public static String getStagingHbFolder() {
        return basePath
                + "Release" + File.separator
                + "Staging" + File.separator
                + "HB" + File.separator;
    }

    public static String getProductionCollisionFolder() {
        return basePath
                + "Release" + File.separator
                + "Production" + File.separator
                + "CE" + File.separator
                + "CollisionV3" + File.separator;
    }

    public static String getStagingCollisionFolder() {
        return basePath
                + "Release" + File.separator
                + "Staging" + File.separator
                + "CE" + File.separator
                + "CollisionV3" + File.separator;
    }

    // Release folder Path
    // basePath + "Release" + File.separator;
    public static String getReleaseFolder() {
        return basePath + "Release" + File.separator;
    }

    public static String getReleaseModeFolder() {
        // Developer mode is read on every call, so the result can switch between Staging and
        // Production at runtime; files written under one mode are not found through this path in
        // the other.
        return getReleaseFolder() +
                (com.selrator.coreEngine.configuration.AutoStopConfig.getInstance().isDeveloperModeEnabled() ? "Staging" : "Production") +
                File.separator;
    }

    public static String getLogsFolder() {
        String logPath = getDebugFolder() +
                "Logs" + File.separator;

        return logPath;
    }

    private static void createBaseFolders() {

        // Any exception is caught and only logged, so a failure partway through leaves the
        // remaining folders uncreated without telling the caller.
        try {
            Logger.logTaggedMessage("DataManager", "createBaseFolders",
                    "initializing folder creation");

            File debugFolder = new File(getDebugFolder());
            if (!debugFolder.exists()) {
                // mkdirs also creates missing parents, so each folder can be created regardless of
                // the order of these blocks.
                debugFolder.mkdirs();
            }

            File tripsFolder = new File(getTripsFolder());
            if (!tripsFolder.exists()) {
                tripsFolder.mkdirs();
            }

            File logsFolder = new File(getLogsFolder());
            if (!logsFolder.exists()) {
                logsFolder.mkdirs();
            }

            File rawDataFolder = new File(getRawDataFolder());
            if (!rawDataFolder.exists()) {
                rawDataFolder.mkdirs();
            }

            File mockFilesFolder = new File(getMockFilesFolder());
            if (!mockFilesFolder.exists()) {
                mockFilesFolder.mkdirs();
            }

            File mockDataFolder = new File(getMockDataFolder());
            // No exists check here; mkdirs on an existing folder simply returns false.
            mockDataFolder.mkdirs();

            File releaseFolder = new File(getReleaseFolder());
            if (!releaseFolder.exists()) {
                // Staging and Production are created only when Release itself is newly made, but
                // the HB and CollisionV3 blocks below create both of them anyway as parents.
                if (releaseFolder.mkdirs()) {
                    new File(getReleaseFolder() + "Staging" + File.separator).mkdirs();
                    new File(getReleaseFolder() + "Production" + File.separator).mkdirs();
                }
            }

            File productionHbFolder = new File(getProductionHbFolder());
            if (!productionHbFolder.exists()) {
                productionHbFolder.mkdirs();
            }

            File stagingHbFolder = new File(getStagingHbFolder());
            if (!stagingHbFolder.exists()) {
                stagingHbFolder.mkdirs();
            }

            File productionCollisionFolder = new File(getProductionCollisionFolder());
            if (!productionCollisionFolder.exists()) {
                productionCollisionFolder.mkdirs();
            }

            File stagingCollisionFolder = new File(getStagingCollisionFolder());
            if (!stagingCollisionFolder.exists()) {
                stagingCollisionFolder.mkdirs();
            }

            Logger.logTaggedMessage("DataManager", "createBaseFolders", "Completed folder creation");

        } catch (Exception logException) {
            Logger.logTaggedMessage("DataManager", "createBaseFolders", "Exception: " + logException.getLocalizedMessage());
        }

    }

    public static String getTripsFolder() {
        String tripPath = getDebugFolder() + "Trips" + File.separator;
        return tripPath;
    }

    public static String getMockFilesFolder() {
        // MockFiles lies directly under the external files dir, beside the CoreEngine base folder
        // rather than inside it.
        return DEMDrivingEngineManager.getContext().getExternalFilesDir(null) + File.separator +
                "MockFiles" + File.separator;
    }


    // Creates the base folders
    public static void init(Context context, String basePath, boolean isXprtfulTEst) {
        // A null context stops folder creation; otherwise the folders follow the static basePath.
        if (context == null) {
            Logger.logTaggedMessage("DataManager", "init", "Context is null ");
            return;
        }
        createBaseFolders();
    }


}
