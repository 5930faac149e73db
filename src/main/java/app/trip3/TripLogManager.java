/*
 * Turns a finished trip into a raw data package for upload and a text summary. The async entry
 * point runs createLogFilesForZipAndUpload on a worker thread. For a trip that meets the
 * configured minimum distance and duration, with developer mode and raw data enabled, it writes a
 * CSV app log, copies the trip JSON and collision files into the raw data folder, and moves the
 * engine logs, user-friendly logs and mock files beside them. It then zips the raw data folder on
 * a second thread. After a successful zip the trip id is recorded as unuploaded, and syncRawData
 * later uploads each recorded id.
 */
package app.trip3;

import trip.AppUtils;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.collision.config.InternalConfigurationManager;
import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.storage2.TripManager;
import collision7.CollisionV3Uploader;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no locks. Every instance method that touches a trip reads the tripInfo passed at
 * construction, and file work runs on threads started by this class.
 */
public class TripLogManager {

    /**
     * Used for system services, the stored trip lists, preferences, the upload calls and the
     * summary broadcast, so it must stay valid while a background thread started here is still
     * running.
     */
    private final Context context;
    /**
     * Stays null when the one-argument constructor is used. In that case
     * createLogFilesForZipAndUpload only logs, but syncRawData still works.
     */
    private DEMTripInfo tripInfo = null;

    /**
     * Enough for syncRawData, which needs only the context and not a trip.
     */
    public TripLogManager(Context ctx) {
        context = ctx;
    }

    /**
     * Use this form before calling createLogFilesForZipAndUploadAsync, because that path does
     * nothing useful without trip data.
     */
    public TripLogManager(Context ctx, DEMTripInfo tripInfo) {
        this.tripInfo = tripInfo;
        context = ctx;
    }

    /**
     * Builds a multi-line text block for one event. The first line is a readable name picked from
     * the numeric type. Each later line is one labeled field, prefixed with the time the line was
     * built rather than any event time.
     */
    private String buildEventLog(DEMEventInfo event) {

        StringBuilder eventLog = new StringBuilder();
        String eventName;

        // The type codes map to names exactly as written below. A code that is not listed falls to
        // the default branch, so a new type shows up as "Unknown Event" until a case is added for
        // it.
        switch (event.getEventType()) {
            case 1:
                eventName = "Braking Event\n";
                break;

            case 2:
                eventName = "Acceleration Event\n";
                break;

            case 3:
                eventName = "Speeding Event\n";
                break;

            case 10401:
                eventName = "Custom Speeding Event\n";
                break;

            case 101:
                eventName = "Phone Locked Event\n";
                break;

            case 102:
                eventName = "Phone Unlocked Event\n";
                break;

            case 10103:
                eventName = "Phone Movement Event\n";
                break;

            case 103:
                eventName = "Phone Movement Baseline Event\n";
                break;

            case 10104:
                eventName = "Phone Usage Event\n";
                break;

            case 106:
                eventName = "Outgoing call Event\n";
                break;

            case 105:
                eventName = "Incoming call Event\n";
                break;

            case 201:
                eventName = "Collision Event\n";
                break;
            default:
                eventName = "Unknown Event\n";
                break;
        }

        eventLog.append(eventName);
        // The tripID line gets no spaces after the timestamp, unlike the indented field lines
        // below it. For example, the output reads "<time>tripID :T1", then "<time>    Event type:
        // 1".
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("tripID :").append(event.getTripID()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Event type: ").append(event.getEventType()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Start Time: ").append(event.getEventStartTime()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    End Time: ").append(event.getEventEndTime()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Start Location: ").append(event.getEventStartLocation()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    End Location: ").append(event.getEventEndLocation()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Duration: ").append(event.getEventDuration()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    GPS Strength: ").append(event.getGpsStrength()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Sensor Type: ").append(event.getSensorType()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Sample Speed: ").append(event.getSampleSpeed()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Speed Change: ").append(event.getSpeedChange()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Sensor Start Reading: ").append(event.getSensorStartReading()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Sensor End Reading: ").append(event.getSensorEndReading()).append("\n");
        eventLog.append(AppUtils.formatCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Miles Driven: ").append(event.getMilesDriven()).append("\n");

        // The full block is logged on every call. When buildTripSummary runs twice for the same
        // trip, each event therefore appears in the log twice.
        Logger.logTaggedMessage("T_LGR", "getEventLog", " " + eventLog.toString());
        return eventLog.toString();
    }

    /**
     * Returns an empty string when the file is absent. Otherwise it returns whatever TripManager's
     * reader gives back, which is why the callers also check for null.
     */
    private String readFileContents(File file) {
        String fileContents = "";

        if (file.exists()) {
            // A new TripManager is created on each read; nothing is cached between files.
            TripManager mTripStorage = new TripManager(context, null, DataStore2.getApplicationPath(context));
            fileContents = mTripStorage.readTripFileContent(file.getAbsolutePath());
        }
        return fileContents;
    }

    /**
     * Writes a two-line CSV into the trip's folder: a header row, then one row with build, device,
     * OS, carrier and three fixed algorithm values.
     */
    private void createAppLogFile(DEMTripInfo tripData) {
        String tripId = tripData.getTripID();
        String mAppLogFileFilePath = FilePaths.getTripsFolder() + File.separator + tripId + File.separator + tripId + "_App.txt";
        String networkOperator = "No Carrier";

        // A missing telephony service or any exception from the lookup is caught and logged, so
        // the carrier column keeps "No Carrier" instead of aborting the log.
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = mTelephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.logDetailed(true, "T_LGR", "createAppLogFile", "Exception :" + e.getLocalizedMessage());
        }

        String buildNumber = DataStore2.getBuildNumber(context);
        String phoneType = Build.MANUFACTURER;
        String phoneModel = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;

        String mCSVHeaders = "buildNo,phoneType,phoneModel,osVersion,carrier,algorithmType,algorithmVersion,sampleDuration" + "\n";
        // The field order has to match the header line above. The last three values are fixed
        // constants, so the row always ends with ",ALTERNATE,1.0,1".
        String appLogPayload = mCSVHeaders + buildNumber + "," + phoneType + "," + phoneModel + "," + androidVersion + "," + networkOperator
                + "," + "ALTERNATE" + "," + "1.0" + "," + "1";

        FileLogger fileLogger = FileLogger.getLogger(mAppLogFileFilePath);
        fileLogger.writeAsync(appLogPayload, true);

    }

    /**
     * Copies each collision file reported for this trip into the raw data folder as
     * tripID_CollisionV2_<n>.json. A failure on one file is logged, and the loop moves on to the
     * next.
     */
    private void copyCollisionFiles(String tripID) {
        String mCollisionPrefix = "_CollisionV2_";

        // The index only advances once a source with content is found, so skipped entries leave no
        // gaps. For example, sources [empty, B, C] become _CollisionV2_0 and _CollisionV2_1.
        int i = 0;
        try {
            // Any exception from listing or from file creation is caught by the outer handler.
            // That ends the whole loop, so later files are not copied.
            List<String> mCollisionFileTxtList = CollisionDataUploader.getFilesToUpload(context, tripID);
            for (String filePath : mCollisionFileTxtList) {
                if (filePath == null || filePath.isEmpty()) {
                    continue;
                }
                File sourceFile = new File(filePath);
                String collisionContent = readFileContents(sourceFile);
                if (collisionContent == null || collisionContent.isEmpty()) {
                    continue;
                }

                File destFile = new File(FilePaths.getRawDataFilePathFor(tripID) + File.separator + tripID + mCollisionPrefix + i + ".json");
                // This increment happens before the destination checks. If a destination cannot be
                // created, its index is used up and the next file gets the following number.
                i++;
                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                // createNewFile is a no-op if the file already exists. The re-check below catches
                // the case where the folder or file still could not be made.
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                if (!destFile.exists()) {
                    Logger.logTaggedMessage("T_LGR", "copyCollisionFileToRawDataFolder", "No dest file " + destFile.getPath());
                    continue;
                }

                BufferedWriter bufferedWriter = null;
                try {
                    // FileWriter without the append flag truncates the file. A rerun for the same
                    // trip overwrites earlier copies instead of adding to them.
                    bufferedWriter = new BufferedWriter(new FileWriter(destFile));
                    bufferedWriter.write(collisionContent);
                    bufferedWriter.close();
                } catch (Exception e) {
                    Logger.logTaggedMessage("T_LGR", "copyCollisionFileToRawDataFolder", "Exception when writing: " + e.getLocalizedMessage());
                } finally {
                    try {
                        // The writer may already be closed by the try block. Closing a closed
                        // writer again has no effect, so this close only matters when the write
                        // threw.
                        if (bufferedWriter != null) bufferedWriter.close();
                    } catch (Exception e) {
                        Logger.logTaggedMessage("T_LGR", "copyCollisionFileToRawDataFolder",
                                "Error closing files " + "when transferring ");
                    }
                }
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("T_LGR", "copyCollisionFileToRawDataFolder", "Error closing files " + "when transferring ");
        }
    }

    /**
     * Zips the raw data folder on a new thread and returns at once. The caller's log line that
     * follows therefore does not mean the zip has finished.
     */
    private void zipTripDataForUpload(final String tripId, final boolean checkForFgsStop) {

        final String mSourcePath = FilePaths.getRawDataFilePathFor(tripId);
        // The archive is written next to the folder under the same path plus ".zip". For example,
        // ".../T1" becomes ".../T1.zip".
        final String mDestinationPath = mSourcePath + ".zip";
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FolderZipper.zipFolder(mSourcePath, mDestinationPath);
                    // This runs only after zipFolder returns without throwing. If zipping fails,
                    // the trip is not recorded as unuploaded and the source folder is kept.
                    DataStore2.addUnuploadedRawDataTrip(context, tripId);
                        Logger.logTaggedMessage("T_LGR", "zipTripDataForUpload", "Deleting Trip (tripId) folder after zipping " + tripId + '\n');
                        AppUtils.logUserFriendlyMessage("Deleting TripInfo folder after zipping  for trip: " + tripId + '\n', context);
                        // The raw data folder is deleted only after the trip has been recorded, so
                        // the zip is the sole remaining copy of that data.
                        AppUtils.deleteRecursive(new File(mSourcePath));
                    // When the flag is true, the upload is attempted right away for every recorded
                    // trip. When it is false, the zip waits for a later syncRawData call.
                    if (checkForFgsStop) {
                        Logger.logTaggedMessage("T_LGR", "zipTripDataForUpload", "calling syncRawData: " + tripId);
                        syncRawData();
                    } else {
                        Logger.logTaggedMessage("T_LGR", "zipTripDataForUpload", "checkForFgsStop, don't upload: " + tripId + '\n');
                    }

                } catch (Exception e) {
                    Logger.logTaggedMessage("T_LGR", "zipTripDataForUpload run()",
                            "Exception for : tripID :" + tripId + " : Exception: " + e.getMessage());
                }
            }
        });

        t.start();
    }

    /**
     * Returns an empty string for a null trip. Otherwise it returns a bracketed summary: trip
     * fields, optional ignore details, then one block per event from buildEventLog.
     */
    private String buildTripSummary(DEMTripInfo tripInfo) {
        StringBuilder summary = new StringBuilder();

        if (tripInfo == null) {
            return "";
        }

        summary.append("*** Begin Trip Summary ***\n");
        // Each line calls System.currentTimeMillis() separately, so timestamps inside one summary
        // can differ slightly from line to line.
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    ").append("tripID :").append(tripInfo.getTripID()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Start Time: ").append(tripInfo.getStartTime()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    End Time: ").append(tripInfo.getEndTime()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Start Battery: ").append(tripInfo.getStartBatteryLevel()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    End Battery: ").append(tripInfo.getEndBatteryLevel()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Start Location: ").append(tripInfo.getStartLocation()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    End Location: ").append(tripInfo.getEndLocation()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Idle Time: ").append(tripInfo.getIdleTime()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Distance: ").append(tripInfo.getDistanceCovered()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Duration: ").append(tripInfo.getDuration()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Average Speed: ").append(tripInfo.getAverageSpeed()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Termination ID: ").append(tripInfo.getTerminationId()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Termination Type: ").append(tripInfo.getTerminationType()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Max. Speed: ").append(tripInfo.getMaximumSpeed()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    Miles Speeding: ").append(tripInfo.getMileageWhileSpeeding()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    # Speeding Events: ").append(tripInfo.getSpeedingCount()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    # Braking Events: ").append(tripInfo.getBrakingCount()).append("\n");
        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    # Acceleration Events: ").append(tripInfo.getAccelerationCount()).append("\n");

        // The two ignore lines appear only for ignored trips. A summary for a normal trip has no
        // ignore section at all.
        if (tripInfo.isTripIgnored()) {
            summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    # Trip Ignore Status: ").append("Ignored").append("\n");
            summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("    # Trip Ignore Time: ").append(tripInfo.getTripIgnoreTime()).append("\n");
        }

        // Events are written in list order. Each call to buildEventLog also logs that event's
        // text.
        for (DEMEventInfo event : tripInfo.getEventList()) {
            summary.append(buildEventLog(event));
        }

        summary.append(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("*** End Trip Summary *** \n\n");
        return summary.toString();
    }

    /**
     * Deletes every entry in the mock data folder. A failure on one entry is logged, and the other
     * entries are still attempted.
     */
    private void deleteMockFiles() {
        File mockFolder = new File(FilePaths.getMockDataFolder());
        File[] mockFileArray = mockFolder.listFiles();
        // listFiles returns null for a missing folder or a path that is not a directory. The null
        // and length checks make those cases, and an empty folder, a no-op.
        if (mockFolder.exists() && mockFileArray != null && mockFileArray.length > 0) {
            for (File file : mockFileArray) {
                try {
                    AppUtils.deleteRecursive(file);
                } catch (Exception e) {
                    Logger.logDetailed(true, "T_LGR", "deleteMockFiles", "File deleting unsuccessful. IOException :" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Works like copyCollisionFiles but takes its list from the CollisionV3Uploader instance and
     * names outputs _CollisionV3_<n>.json. Its numbering starts again at zero, and the different
     * prefix keeps it apart from the V2 names.
     */
    private void copyCollisionV3Files(String tripID) {
        String mCollisionPrefix = "_CollisionV3_";

        int i = 0;
        try {
            CollisionV3Uploader mCollisionV3Uploader = CollisionV3Uploader.getInstance(context);
            List<String> mCollisionFileTxtList = mCollisionV3Uploader.getFilesToUpload(context, tripID);
            for (String filePath : mCollisionFileTxtList) {

                // Paths that do not contain the trip id as a substring are skipped. This check
                // keeps other trips' collision files out of this trip's folder.
                if (filePath == null || filePath.isEmpty() || !filePath.contains(tripID)) {
                    continue;
                }

                File sourceFile = new File(filePath);
                String collisionContent = readFileContents(sourceFile);
                if (collisionContent == null || collisionContent.isEmpty()) {
                    continue;
                }

                File destFile = new File(FilePaths.getRawDataFilePathFor(tripID) + File.separator + tripID + mCollisionPrefix + i + ".json");
                i++;
                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                if (!destFile.exists()) {
                    destFile.createNewFile();
                }
                if (!destFile.exists()) {
                    Logger.logTaggedMessage("T_LGR", "copyCollisionV3FileToRawDataFolder", "No dest file " + destFile.getPath());
                    continue;
                }

                BufferedWriter bufferedWriter = null;
                try {
                    bufferedWriter = new BufferedWriter(new FileWriter(destFile));
                    bufferedWriter.write(collisionContent);
                    bufferedWriter.close();
                } catch (Exception e) {
                    Logger.logTaggedMessage("T_LGR", "copyCollisionV3FileToRawDataFolder", "Exception when writing: " + e.getLocalizedMessage());
                } finally {
                    try {
                        if (bufferedWriter != null) bufferedWriter.close();
                    } catch (Exception e) {
                        Logger.logTaggedMessage("T_LGR", "copyCollisionV3FileToRawDataFolder",
                                "Error closing files " + "when transferring ");
                    }
                }
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("T_LGR", "copyCollisionV3FileToRawDataFolder", "Error closing files " + "when transferring ");
        }
    }

    /**
     * Chooses between packaging and cleanup for the current trip, then broadcasts its summary. An
     * IOException from copyTripSummaryFile propagates out and skips every later step, including
     * the broadcast.
     */
    private void createLogFilesForZipAndUpload(boolean shouldCheckIfFgsStopped) throws IOException {
        boolean IS_VALID_TRIP;

        // A null trip takes only the logging branch at the end. Nothing is written, deleted or
        // broadcast.
        if (tripInfo != null) {

            // A trip counts as valid only if it reaches the configured minimum distance and duration
            if (tripInfo.getDistanceCovered() >= AutoStopConfig.getInstance().getMinimumTripDistance()
                    && tripInfo.getDuration() >= AutoStopConfig.getInstance().getMinimumTripDuration()) {

                IS_VALID_TRIP = true;
                Logger.logDetailed(true, "T_LGR", "createLogFilesForZipAndUpload", "Trip is a valid trip. TripID: " + tripInfo.getTripID());

            } else {
                IS_VALID_TRIP = false;
                Logger.logDetailed(true, "T_LGR", "createLogFilesForZipAndUpload", "Trip is Invalid. TripID: " + tripInfo.getTripID()
                        + ", DistanceCovered: " + tripInfo.getDistanceCovered() + ", Duration: " + tripInfo.getDuration());
            }

            // Without both developer mode and raw data enabled, neither packaging nor deletion
            // happens, but the summary broadcast below still goes out.
            if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().isRawDataEnabled()) {

                // This early return also skips the summary broadcast. When storage is low, nothing
                // at all is produced for the trip.
                if (AppUtils.hasInadequateStorage()) {
                    return;
                }

                // Order matters here. The trip JSON and collision copies create the raw data
                // folder, and the other files are moved or copied before the zip thread starts
                // packing that folder.
                if (IS_VALID_TRIP) {
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "Creating zip for upload for Trip ID : " + tripInfo.getTripID());

                    createAppLogFile(tripInfo);
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "App log file created");

                    copyTripSummaryFile(tripInfo.getTripID());
                    copyCollisionFiles(tripInfo.getTripID());
                    copyCollisionV3Files(tripInfo.getTripID());
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "remoteConfigRef: " + DataStore2.getConsolidatedApiTimeStamp(context));
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "TripSummaryFile Copied To RawDataFolder");

                    createTechLogFile(tripInfo.getTripID());
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "Tech log file copied");
                    // This builds the summary once for the debug log. The broadcast below builds
                    // it again, so its timestamps are later and its events are logged a second
                    // time.
                    Logger.logDebugMessage(buildTripSummary(tripInfo));
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "TripSummary added to user friendly");

                    copyUserFriendlyLogs(tripInfo.getTripID());
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "Userfriendly file copied");

                    copyMockDataFromMockFiles(tripInfo.getTripID());
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "Mock files copied" );

                    // The flag is passed through unchanged. When it is true, the zip thread also
                    // runs syncRawData once it has finished.
                    zipTripDataForUpload(tripInfo.getTripID(), shouldCheckIfFgsStopped);
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "Created zip for upload");
                } else {
                    // Trips below the minimums have their mock files and raw data removed, so
                    // nothing is left for a later sync to pick up.
                    Logger.logTaggedMessage("T_LGR", "createLogFilesForZipAndUpload", "Invalid trip! deleteMockFiles; deleteRawDataFiles");
                    deleteMockFiles();
                    deleteRawDataFiles(tripInfo.getTripID());
                }
            }

            // Sent for every non-null trip that reaches this line, valid or not.
            AppUtils.sendLogMessageBroadcast(buildTripSummary(tripInfo), context);
        } else {
            Logger.logDetailed(true, "T_LGR", "createLogFilesForZipAndUpload", "Trip is INVALID, mTripData null");
        }
    }

    /**
     * Moves each entry of the mock data folder into the trip's folder: it copies the entry, then
     * deletes the original. If the copy fails, the original is kept and the loop continues.
     */
    private void copyMockDataFromMockFiles(String tripId) {
        Logger.logTaggedMessage("T_LGR", "copyMockDataFromMockFiles",tripId );
        File mockDataFolder = new File(FilePaths.getMockDataFolder());
        // No separator is inserted between the trips folder and the id, or between the id prefix
        // and the file name. For example, trip T1 and file gps.csv become
        // <tripsFolder>T1/T1gps.csv.
        StringBuilder destinationPath = new StringBuilder(FilePaths.getTripsFolder())
                .append(tripId).append(File.separator).append(tripId);
        File[] mockFileArray = mockDataFolder.listFiles();
        if (mockDataFolder.exists() && mockFileArray != null && mockFileArray.length > 0) {
            for (File mockDataFile : mockFileArray) {
                try {
                    AppUtils.copyFileOrDirectory(mockDataFile, new File((destinationPath + mockDataFile.getName())));
                    // Deletion runs only after the copy succeeds. An IOException from the copy
                    // jumps to the catch block and leaves the source in place.
                    AppUtils.deleteRecursive(mockDataFile);
                } catch (IOException e) {
                    Logger.logDetailed(true, "T_LGR", "copyMockDataFromMockFiles", "File copying unsuccessful. IOException :" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Copies the unencrypted trip file into the raw data folder as <tripID>.json, overwriting any
     * earlier copy. An IOException during the copy is rethrown to the caller.
     */
    private void copyTripSummaryFile(String tripID) throws IOException {

        String sourceFilePath = FilePaths.getUnencryptedTripFilePath(tripID);

        File srcFile = new File(sourceFilePath);
        File destFile = new File(FilePaths.getRawDataFilePathFor(tripID) + File.separator + tripID + ".json");

        // The folder and an empty destination file are created even when the source is missing. In
        // that case an empty <tripID>.json is left behind.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        if (srcFile.exists()) {

            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(srcFile));
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(destFile, false));

            try {
                // Copies through an 8192-byte buffer until read returns -1. Only the bytes
                // actually read are written, so the last partial chunk is copied exactly.
                byte[] buf = new byte[8192];

                while (true) {
                    int bytesRead = inStream.read(buf, 0, buf.length);
                    if (bytesRead == -1) {
                        break;
                    }
                    outStream.write(buf, 0, bytesRead);
                }

            } catch (IOException ex) {
                // Replaces the read or write failure with a message naming both paths. This
                // exception aborts the whole packaging run in createLogFilesForZipAndUpload.
                throw new IOException("IOException when transferring " + srcFile.getPath() + " to " + destFile.getPath());
            } finally {
                try {
                    // The output stream is closed first so its buffer is flushed to the
                    // destination. A failure while closing is only logged and does not fail the
                    // copy.
                    outStream.close();
                    inStream.close();
                } catch (IOException e) {
                    Logger.logTaggedMessage("T_LGR", "copyTripSummaryFileToRawDataFolder", "Error closing files when transferring " + srcFile.getPath() + " to " + destFile.getPath());
                }

            }
        } else {
            Logger.logTaggedMessage("T_LGR", "copyTripSummaryFileToRawDataFolder", "Old location does not exist when transferring " + srcFile.getPath() + " to " + destFile.getPath());
        }
    }

    /**
     * Requires developer mode and logging enabled, which is a different flag pair from the raw
     * data gate used by its caller.
     */
    private void createTechLogFile(String tripId) {
        if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().IsLoggingEnabled()) {
            File sourceCoreEngineLogFile = new File(FilePaths.getCoreEngineLogPath());
            if (sourceCoreEngineLogFile.exists()) {
                File destinationTechLogFile = new File(FilePaths.getTripsFolder() + tripId + File.separator + tripId + "_CoreEngineLogs.txt");
                // renameTo moves the file rather than copying it. The core engine log at the
                // source path is gone afterwards, so later engine output starts a new file there.
                sourceCoreEngineLogFile.renameTo(destinationTechLogFile);
            }
            // The stored response is read from the named preference, with an empty string as the
            // default when none is saved.
            Logger.logTaggedMessage("T_LGR", "createTechLogFile",
                    "EAPI Response result : " + NamedPrefs.getFromNamedPreference(context, "eapi_response_pref_file", "recentEApiResponse", ""));
        }
    }

    /**
     * Moves the user-friendly log into the trip's folder so it is not carried over into the next
     * trip's log.
     */
    private void copyUserFriendlyLogs(String tripId) {
        // This repeats the caller's gate, so the method stays a no-op if it is ever called from
        // somewhere else.
        if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().isRawDataEnabled()) {

            File sourceUserFriendlyLogFile = new File(FilePaths.getUserFriendlyLogsPath());
            if (sourceUserFriendlyLogFile.exists()) {
                File destinationUserFriendlyLogFile =
                        new File(FilePaths.getTripsFolder() + tripId + File.separator + tripId + "_UserFriendlyLogs.txt");
                sourceUserFriendlyLogFile.renameTo(destinationUserFriendlyLogFile);
            }
        }
    }

    /**
     * Deletes the trip's raw data folder only when its GPS file exists. Any exception is logged
     * rather than thrown, so the invalid-trip cleanup never fails its caller.
     */
    private void deleteRawDataFiles(String tripID) {
        try {
            final String gpsFilePath = FilePaths.getGpsFilePath(tripID);
            final File gpsFile = new File(gpsFilePath);
            if (gpsFile.exists()) {
                AppUtils.deleteRecursive(new File(FilePaths.getRawDataFilePathFor(tripID)));
            } else {
                Logger.logTaggedMessage("T_LGR", "deleteRawDataFiles", "GPS file doesn't exist for : " + tripID);
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("T_LGR", "deleteRawDataFiles", "Exception :" + e.getLocalizedMessage());
        }
    }

    /**
     * Uploads every trip id stored as unuploaded, but only when research is enabled in the
     * internal configuration and a network is available. Otherwise it returns without doing
     * anything.
     */
    public void syncRawData() {

        boolean configEnabled = InternalConfigurationManager.getInternalConfiguration(context).isResearchEnabled();
        boolean networkEnabledValue = AppUtils.isNetworkAvailable(context);

        if (configEnabled && networkEnabledValue) {
            String unUploadedTripList = DataStore2.getUnuploadedRawDataTripList(context);
            Logger.logTaggedMessage("T_LGR", "syncRawData", "unUploadedTripList : " + unUploadedTripList);

            // The stored list is a single comma-separated string. An empty string means there is
            // nothing to upload.
            if (unUploadedTripList.length() > 0) {
                RawDataUploader rawDataUploader = new RawDataUploader();
                if (unUploadedTripList.contains(",")) {
                    // Entries are trimmed after the empty check. For example, "T1, T2" uploads
                    // "T1" and "T2", and trailing empty parts are dropped by split.
                    for (String tripId : Arrays.asList(unUploadedTripList.split(","))) {
                        if (!AppUtils.isNullOrEmpty(tripId)) {
                            tripId = tripId.trim();
                            rawDataUploader.uploadRawData(context, tripId);
                        }
                    }
                } else {
                    // A list without a comma is treated as one id and passed as stored, with no
                    // trimming.
                    rawDataUploader.uploadRawData(context, unUploadedTripList);
                }
            }
        }
    }

    /**
     * Runs the whole packaging step on a new thread so the caller is not blocked by file copying.
     * Each call starts its own thread, and nothing here orders overlapping calls.
     */
    public void createLogFilesForZipAndUploadAsync(final boolean shouldCheckIfFgsEnabled) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, including the IOException from copying the trip file, ends
                    // this run and is only logged. It does not reach the caller.
                    createLogFilesForZipAndUpload(shouldCheckIfFgsEnabled);
                } catch (Exception e) {
                    Logger.logDetailed(true, "T_LGR", "createLogFilesForZipAndUploadAsync", "Exception :" + e.getLocalizedMessage());
                }
            }
        });
        t.start();
    }
}
