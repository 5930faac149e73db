/*
 * Keeps one trip's summary record in memory and in an encrypted file, folds periodic engine
 * updates into it, and builds the final upload payload. updateTripData loads or creates the cached
 * TripUpload, adds end figures, new trail points, events, collision lists and battery lines, and
 * then commitTrip rewrites the encrypted file with bare TripUpload JSON. finishTrip loads the
 * on-disk trail if needed and runs the final commit, which wraps the trip in a TripSummaryPayload
 * with rounded GPS points and research data. It then deletes the trail, preamble and battery side
 * files. Raw and processed GPS CSV files are written asynchronously, only when raw data is
 * enabled, and only after initRawData or initFilteredGpsRawData has set their paths.
 */
package app.storage2;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import app.collision.config.CollisionConfigManager;
import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;
import app.crypto.CryptoUtils;
import app.location.LocationSample2;
import app.sensing.CallEvent;
import app.sensor.mock.SensorDataWriter;
import app.sensor2.GpsFix;
import app.trip3.CollisionDataUploader;
import app.trip3.DefaultPrefs;
import trip.AppUtils;
import app.trip3.ExecutorRegistry;
import app.trip3.FileLogger;
import app.trip3.Logger;
import app.trip3.ResearchNotificationStore;
import app.trip3.TripDataRounder;
import app.trip3.TripFileLister;
import app.trip3.TripUploader;
import trip.BroadcastActions;
import collision6.CollisionManager;
import collision8.CollisionAmdConfigManager;
import collision.telemetry.DataListener;
import collision.telemetry.RecordedSample;
import collision.telemetry.TripTrial;
import serialization.ConfigSerializer;
import trip.upload.UploadHandler;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange;
import com.selrator.coreEngine.driving.PermissionChecker;
import com.selrator.coreEngine.upload.BatteryEvent;
import com.selrator.coreEngine.upload.ClientDetails;
import com.selrator.coreEngine.upload.CollisionConfig;
import com.selrator.coreEngine.upload.DeviceProgram;
import com.selrator.coreEngine.upload.EventDetail;
import com.selrator.coreEngine.upload.FeatureSupport;
import com.selrator.coreEngine.upload.GpsCounts;
import com.selrator.coreEngine.upload.PermissionState;
import com.selrator.coreEngine.upload.ResearchData;
import com.selrator.coreEngine.upload.TripSummaryMetaData;
import com.selrator.coreEngine.upload.TripSummaryPayload;
import com.selrator.coreEngine.upload.TripUpload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field is guarded by a lock; the asynchronous work started here is limited to the FileLogger
 * writes and the upload thread in uploadUnSubmittedTripsAsync.
 */
public class TripManager {
    private static final String TAG = "TM";

    private final Context context;
    /**
     * Lazily filled cache of the trip: fetchOrCreateTripData loads it from the encrypted file or
     * creates a new record, and clearTripInfo sets it back to null.
     */
    private TripUpload tripData;
    private String tripId;
    private String tripFilePath;
    private String rawDataPath;
    private String processedGpsPath;
    private String gpsTrailsPath;
    private String preambleFilePath;
    private String unencryptedTripPath;
    /**
     * Read from preferences on first need and then reused; when it matches the device's default
     * zone, timestamps are formatted with getTimeW3C, otherwise they are rendered in this zone.
     */
    private String timeZoneId;
    /**
     * The default is overwritten in buildGeoPointsJson by the configured trail frequency times
     * 1000 before it is compared with anything.
     */
    private long minGpsInterval = 15000;
    /**
     * Read once from DEMConfiguration in the constructor, so a later configuration change does not
     * alter this instance's raw and processed GPS writing.
     */
    private boolean rawDataEnabled;
    private IDrivingEngineDataExchange dataExchangeListener;

    /**
     * Non-null while a write started by writeDataAndSendCallback is still running, which stops a
     * second write from starting.
     */
    private FileLogger pendingWriter = null;
    private FileLogger.WriteListener writerCallback = null;

    /**
     * Collision details from the latest update. The HashSet drops entries equal under
     * EventDetail.equals, and commit2 appends them to the event details only while collision
     * detection is enabled.
     */
    private Set<EventDetail> collisionEvents = new HashSet<>();
    /**
     * Same role as collisionEvents, but appended only while the configuration from
     * CollisionAmdConfigManager reports enabled.
     */
    private Set<EventDetail> collisionV3Events = new HashSet<>();

    /**
     * Every path is derived from the trip id, and the trails path also uses appPath; rawDataPath
     * and processedGpsPath stay null until initRawData or initFilteredGpsRawData sets them.
     */
    public TripManager(Context context, String tripId, String appPath) {

        this.context = context;
        this.tripId = tripId;
        this.tripFilePath = FilePaths.getEncryptedTripFilePath(tripId);
        this.gpsTrailsPath = FilePaths.getTrailsFilePath(tripId, appPath);
        this.preambleFilePath = FilePaths.getResearchGpsFilePathFor(tripId);
        this.unencryptedTripPath = FilePaths.getUnencryptedTripFilePath(tripId);

        this.rawDataEnabled = DEMConfiguration.getConfiguration().isRawDataEnabled();
        Logger.logTaggedMessage(TAG, "TripManager constructor", "TripID : " + tripId + ",App path : " + appPath + ", mDataExchangeListener:" + dataExchangeListener);
    }

    /**
     * Uses the stored file's name as the trip id and its absolute path as the encrypted trip file,
     * so reads and the final commit work on that exact file.
     */
    public TripManager(Context context, StoredFile tripFile) {

        this.context = context;
        this.tripId = tripFile.getName();
        this.tripFilePath = tripFile.getFile().getAbsolutePath();
        this.gpsTrailsPath = FilePaths.getTripTrailsFilePath(tripFile);
        this.preambleFilePath = FilePaths.getResearchGpsFilePathFor(tripFile.getName());
        this.unencryptedTripPath = FilePaths.getTripFilePath(tripFile);

        this.rawDataEnabled = DEMConfiguration.getConfiguration().isRawDataEnabled();
        Logger.logTaggedMessage(TAG, "TripManager constructor", "TripFile : " + tripFile);
    }

    /**
     * Invalid means below the minimum distance or below the minimum duration from AutoStopConfig.
     * With minimums 1.0 and 300, a trip of 2.0 and 200 is invalid because the duration falls
     * short. A null trip returns false, so null is neither invalid here nor valid in isValidTrip.
     */
    public static boolean isTripInvalid(TripUpload tripData) {

        boolean isTripInvalid = (tripData != null
                && ((tripData.getDistanceCovered() < AutoStopConfig.getInstance().getMinimumTripDistance()
                || tripData.getDuration() < AutoStopConfig.getInstance().getMinimumTripDuration())));

        Logger.logDetailed(true, TAG, "isTripInvalid", "Trip is Invalid: " + isTripInvalid);
        return isTripInvalid;
    }

    /**
     * Each event becomes one line "location,level,charging,timestamp", and the block is appended
     * to the encrypted per-trip battery file that getBatteryEventsFromFile parses later. Any
     * exception is logged and swallowed.
     */
    private void addBatteryEvents(List<BatteryEvent> listBatteryEvent) {

        Logger.logDetailed(true, TAG, "addBatteryEventInfo", "Method has been called");

        try {
            if (listBatteryEvent != null && (listBatteryEvent.size() > 0)) {

                StringBuilder batteryInfo = new StringBuilder();

                for (BatteryEvent event : listBatteryEvent) {
                    batteryInfo.append(event.getBatteryEventLocation()).append(",");
                    batteryInfo.append(event.getBatteryLevel()).append(",");
                    batteryInfo.append(event.isBatteryChargingStatus()).append(",");
                    batteryInfo.append(event.getTimeStamp()).append("\n");
                }

                // Writing battery events in a file.
                if (batteryInfo.length() > 0) {
                    appendToBatteryInfoFile(batteryInfo.toString(), getTripId());
                }
            } else {
                Logger.logDetailed(true, TAG, "addBatteryEventInfo", "BatteryEventInfo list empty ");
            }

        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "addBatteryEventInfo", "Exception : " + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the stored phone state permission history ("state,timestamp" entries).
     *
     * @param context Context
     * @return List of PermissionState objects
     */
    private static List<PermissionState> loadIntLongPairs(Context context) {
        Set<String> pairs = DataStore2.getPhoneStatePermission(context);
        List<PermissionState> stateList = new ArrayList<>();

        for (String item : pairs) {
            String[] parts = item.split(",");
            PermissionState state = new PermissionState();
            state.setPermState(Integer.parseInt(parts[0]));
            state.setTimestamp(Long.parseLong(parts[1]));
            stateList.add(state);
        }

        return stateList;
    }

    /**
     * write the data to a file in Upload Exchange Path
     *
     * @param data
     * @param tripId
     */
    private void writeDataAndSendCallback(final String data, final String tripId) {
        Logger.logTaggedMessage(TAG, "writeDataAndSendDataExchangeCallback", "trip ID :" + tripId);
        try {
            String fullPath = FilePaths.getTripSummaryExchangePath(tripId);
            writerCallback = new FileLogger.WriteListener() {
                @Override
                public void onWriteComplete(boolean success) {
                    pendingWriter.removeListener(writerCallback);
                    pendingWriter = null;
                }
            };

            // Check if this trip has previously been saved
            File fExisting = new File(fullPath);
            if (!fExisting.exists() && pendingWriter == null) {
                pendingWriter = FileLogger.getLoggerWithExecutor(fullPath, ExecutorRegistry.getDataExchangeExecutor());
                pendingWriter.addListener(writerCallback);
                pendingWriter.writeAsync(data, false);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "writeDataAndSendDataExchangeCallback", "Exception : " + e.getLocalizedMessage());
        }
    }


    /**
     * Appends a block of trail CSV lines through an encrypted stream opened with selector 8.
     * getTrailsFromFile passes the same selector when decrypting, so the two calls have to stay in
     * step.
     */
    private void appendToGpsTrailsFile(String trailData) {

        File file = new File(gpsTrailsPath);
        CipherOutputStream cipherOutputStream = null;
        try {
            cipherOutputStream = CryptoUtils.instance.
                    encryptStream(file, true, 8);
            PrintWriter writer = new PrintWriter(cipherOutputStream);
            writer.print(trailData);
            // Closing the PrintWriter also closes the cipher stream beneath it, which finishes the
            // cipher and writes the final encrypted block.
            writer.close();
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "appendToGpsTrialsFile", "Exception :" + e.getLocalizedMessage());
        } finally {
            if (cipherOutputStream != null) {
                try {
                    cipherOutputStream.flush();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "appendToGpsTrialsFile", "IOException handling CipherOutputStream : " + e.getLocalizedMessage());
                }
            }
        }
    }


    /**
     * tripTrailInfo is treated as the whole trail so far. Only entries beyond the count already in
     * gpsTrailArray are converted, cached and appended to the trails file: with 3 points cached
     * and 5 passed in, indices 3 and 4 are added, and a list no longer than the cache adds
     * nothing. An empty list returns before tripData is touched.
     */
    private void addTripTrails(List<TripTrial> tripTrailInfo) {
        if(tripTrailInfo.isEmpty()){
            Logger.logDetailed(true, TAG, "addTripTrails", "DEKLocations list if empty!!");
            return;
        }
        if(TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = DataStore2.getPrefTimeZone(context);
        }

        Logger.logTaggedMessage(TAG, "addTripTrials", "addTripTrials has been called");
        StringBuilder sb = new StringBuilder();
        // tripData must already be loaded; updateTripData ensures this by calling applyTripEndData
        // first.
        List<DEMSignificantLocation> gpsTrailArray = tripData.getGpsTrailArray();
        int existingCount = gpsTrailArray.size();
        for (int i = existingCount; i < tripTrailInfo.size(); i++) {
            TripTrial tripTrial = tripTrailInfo.get(i);
            DEMSignificantLocation location = new DEMSignificantLocation();
            // The zone is checked for each point against the device's current default zone. A
            // device still in the stored zone gets local W3C text, and a device that has moved
            // zones still gets times rendered in the stored zone.
            boolean isInCurrentTimeZone = (TimeZone.getDefault().getID().equalsIgnoreCase(timeZoneId));
            String timeStamp;
            long timeStampValue = tripTrial.getTime();

            timeStamp = isInCurrentTimeZone ? AppUtils.getTimeW3C(timeStampValue,
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ") : AppUtils.getTimeInZone(timeStampValue, "yyyy-MM-dd'T'HH:mm:ssZZZZZ", timeZoneId);
            location.setTimeStamp(timeStamp);
            location.setTime(tripTrial.getTime());
            location.setLocation(tripTrial.getLatitude() + "," + tripTrial.getLongitude());
            location.setLatitude(tripTrial.getLatitude());
            location.setLongitude(tripTrial.getLongitude());
            location.setSpeed(tripTrial.getSpeed());
            location.setAccuracy(tripTrial.getAccuracy());
            location.setAltitude(tripTrial.getAltitude());
            location.setBearing(tripTrial.getBearing());
            gpsTrailArray.add(location);

            // String = "timestamp,latitude,longitude,speed,accuracy,altitude,bearing";
            sb.append(tripTrial.getTime()).append(",");
            sb.append(tripTrial.getLatitude()).append(",");
            sb.append(tripTrial.getLongitude()).append(",");
            sb.append(tripTrial.getSpeed()).append(",");
            sb.append(tripTrial.getAccuracy()).append(",");
            sb.append(tripTrial.getAltitude()).append(",");
            sb.append(tripTrial.getBearing()).append("\n");
        }

        // The file is appended to only when at least one new point was formatted, so repeated
        // updates with no new points do not touch it.
        if (sb.length() > 0) {
            appendToGpsTrailsFile(sb.toString());
        }
        Logger.logTaggedMessage(TAG, "addTripTrials", "Setting Location Details to DEMTripInfo Object");
    }

    /**
     * generate/fetch filteredGps and generate json
     *
     * @param gpsTrailsArrayList
     * @return
     */
    private JSONArray buildGeoPointsJson(List<DEMSignificantLocation> gpsTrailsArrayList) {
        // Returns null for a null or empty list. Otherwise a point is kept when it lies at least
        // minGpsInterval after the last kept point, and the final point is added when it was not
        // the last one kept. A JSONException stops the work and returns the points built so far.
        JSONArray filteredGeoPointsJSONArray = null;
        String json;
        String json1;

        long prevTimeStamp = 0;
        long currentTimeStamp;
        Gson gson;

        if (gpsTrailsArrayList != null && gpsTrailsArrayList.size() > 0) {
            filteredGeoPointsJSONArray = new JSONArray();
            Logger.logTaggedMessage(TAG, "fetchFilteredGeopoints", "Adding the GPS trials here");
            gson = new Gson();

            try {
                // The configured frequency is multiplied by 1000; a value of 15 gives 15000. A
                // zero or negative result takes the else branch, where every point is kept.
                minGpsInterval = InternalConfigurationManager.getInternalConfiguration(context).getGpsTrailFrequency() * 1000;
                if (minGpsInterval > 0) {
                    json1 = "";
                    // prevTimeStamp starts at 0, so the first point always passes. With times
                    // 100000, 105000, 116000 and 120000 and an interval of 15000, points 100000
                    // and 116000 are kept, and 120000 is then added as the last point, three in
                    // all.
                    for (DEMSignificantLocation eventInfo : gpsTrailsArrayList) {
                        currentTimeStamp = eventInfo.getTime();
                        if ((currentTimeStamp - prevTimeStamp) >= minGpsInterval) {

                            json1 = gson.toJson(eventInfo);
                            JSONObject geoPointJsonObject = new JSONObject(json1);
                            filteredGeoPointsJSONArray.put(geoPointJsonObject);
                            prevTimeStamp = currentTimeStamp;

                        }
                    }
                    // Always go and make sure last is included.
                    json = gson.toJson(gpsTrailsArrayList.get(gpsTrailsArrayList.size() - 1));
                    // Whether the last point is already present is decided by comparing serialized
                    // JSON text. json1 is still empty when no point passed, so in that case the
                    // last point is added.
                    if (!json1.equalsIgnoreCase(json)) {
                        JSONObject geoPointJsonObject = new JSONObject(json);
                        filteredGeoPointsJSONArray.put(geoPointJsonObject);
                    }

                } else {
                    for (DEMSignificantLocation eventInfo : gpsTrailsArrayList) {
                        json = gson.toJson(eventInfo);
                        JSONObject geoPointJsonObject = new JSONObject(json);
                        filteredGeoPointsJSONArray.put(geoPointJsonObject);

                    }
                }

            } catch (JSONException e) {
                Logger.logDetailed(true, TAG, "fetchFilteredGeopoints", "JSONException :" + e.getLocalizedMessage());

            }
        }
        return filteredGeoPointsJSONArray;
    }

    /**
     * Makes sure the trails file and its folder exist, then moves the shared default preamble file
     * to this trip's preamble path.
     */
    public void initTrails() {

        try {
            Logger.logTaggedMessage(TAG, "initTrails", "Creating GPS Trails Data File in the required format");
            File gpsTrialsFile = new File(gpsTrailsPath);
            if (!gpsTrialsFile.getParentFile().exists()) {
                gpsTrialsFile.getParentFile().mkdirs();
            }
            if (!gpsTrialsFile.exists()) {
                gpsTrialsFile.createNewFile();
            }

            File defaultPreambleFile = new File(FilePaths.getDefaultResearchGpsFilePath());
            File preambleTargetFile = new File(preambleFilePath);

            if (!preambleTargetFile.getParentFile().exists()) {
                preambleTargetFile.getParentFile().mkdirs();
            }
            // When the per-trip file is new, the default file is renamed onto it, and a failed
            // rename returns. After a successful rename the source is gone, so delete() returns
            // false and deleteOnExit is scheduled. When the per-trip file already existed, the
            // default file is deleted, with deleteOnExit reached only if delete fails.
            if (!preambleTargetFile.exists()) {
                preambleTargetFile.createNewFile();

                if (!defaultPreambleFile.renameTo(preambleTargetFile) || defaultPreambleFile.delete()) {
                    return;
                }
            } else {
                if (defaultPreambleFile.delete()) {
                    return;
                }
            }

            defaultPreambleFile.deleteOnExit();
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "initTrails", "Exception: " + e.getLocalizedMessage());
        }
    }


    /**
     * Starts upload of collision data files stored on local storage
     *
     * @param context : Context
     */

    public static void startUpload(Context context) {

        // Upload Collision files only if engine is not shutDown and trip Detection is enabled.
        if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1 &&
                AppUtils.isTripDetectionEnabled(context))
            new CollisionDataUploader().uploadAllCollisionFiles(context, "");
    }

    /**
     * This method is used to write the DemTripInfo object to the Unencrypted Payload data.
     *
     * @param filePath
     * @param payLoad
     */
    private void writeTripDataToUnencryptedFile(String filePath, String payLoad) {

        // The FileOutputStream truncates, so the plain copy is replaced on every commit that
        // writes it. getBytes uses the platform default charset, and only IOException is caught.
        File exportFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            if (!exportFile.getParentFile().exists()) {
                exportFile.getParentFile().mkdirs();
            }
            if (!exportFile.exists()) {
                exportFile.createNewFile();
            }

            fos = new FileOutputStream(exportFile);
            fos.write(payLoad.getBytes());

        } catch (IOException e) {
            Logger.logDetailed(true, TAG, "writeTripDataToFileWithoutEncryption", "IOException :" + e.getLocalizedMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "writeTripDataToFileWithoutEncryption", "IOException handling FileOutputStream:" + e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Appends the raw location samples to the raw data file and clears the list.
     *
     * @param deKLocations
     */

    private void writeRawData(List<LocationSample2> deKLocations) {
        // Does nothing when raw data was disabled at construction. Each sample becomes one CSV row
        // via buildRawDataLine and is also passed to SensorDataWriter, and all rows are queued in
        // one asynchronous append to the raw file.
        if (!rawDataEnabled)
            return;
        try {
            if (deKLocations == null || deKLocations.isEmpty()) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            Logger.logTaggedMessage(TAG, "writeRawData", "Setting Location Details to DEMTripInfo Object");

            for (LocationSample2 dekLocation : deKLocations) {
                Location loc = dekLocation.getLocation();
                long timeStamp = loc.getTime();
                long timeReceived = dekLocation.getGpsTimeReceived();
                float gpsSpeed = loc.getSpeed();
                float verticalAccuracy = loc.getVerticalAccuracyMeters();
                double altitude = loc.getAltitude();
                float bearing = loc.getBearing();
                float gpsAccuracy = loc.getAccuracy();
                double latitude = loc.getLatitude();
                double longitude = loc.getLongitude();
                long elapseRealTimeNanos = loc.getElapsedRealtimeNanos();
                float batteryLevel = dekLocation.getAccuracyScale();


                buildRawDataLine(timeStamp, timeReceived, gpsSpeed, verticalAccuracy, altitude, bearing, gpsAccuracy, latitude, longitude, elapseRealTimeNanos, batteryLevel, sb);

                SensorDataWriter.appendLocationData(dekLocation);
            }
            String tripDataString = sb.toString();
            if (!tripDataString.isEmpty()) {
                appendToRawDataFile(tripDataString);
            }

            // Clearing the caller's list keeps the same samples from being written again on the
            // next update. The clear happens only after a pass without exceptions; otherwise the
            // list keeps its samples.
            deKLocations.clear();
        } catch (Exception e) {
            Logger.logTaggedMessage(TAG, "writeRawData", "Error writing raw GPS file.");
        }
    }

    /**
     * Reads the encrypted trail CSV written by appendToGpsTrailsFile and turns each line's seven
     * fields (time, latitude, longitude, speed, accuracy, altitude, bearing) into a
     * DEMSignificantLocation with formatted timestamp text. A missing or empty file, or a null
     * decrypt stream, gives an empty list.
     */
    private List<DEMSignificantLocation> getTrailsFromFile(String filePath) {
        Logger.logTaggedMessage(TAG, "getTrailsFromFile", "filePath: " + filePath);
        List<DEMSignificantLocation> gpsTrailsArrayList = new ArrayList<>();
        BufferedReader br = null;
        String line = "";
        String[] trailArray;
        DEMSignificantLocation gpsTrail;

        CipherInputStream cipherInputStream = null;

        // The zone here comes straight from preferences rather than from the cached timeZoneId
        // field.
        String timeZoneId = DataStore2.getPrefTimeZone(context);

        File gpsTrialsFile = new File(filePath);

        boolean isInCurrentTimeZone;
        try {
            if (gpsTrialsFile.exists() && gpsTrialsFile.length() > 0) {
                cipherInputStream = CryptoUtils.instance
                        .decryptStream(gpsTrialsFile, 8);
                if (cipherInputStream != null) {
                    br = new BufferedReader(new InputStreamReader(cipherInputStream));
                } else {
                    return gpsTrailsArrayList;
                }
                while ((line = br.readLine()) != null) {

                    // Blank lines, such as the one after a trailing newline, are skipped instead
                    // of parsed.
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    trailArray = line.split(",");
                    gpsTrail = new DEMSignificantLocation();
                    // A line with fewer than seven fields or a bad number throws, and the catch
                    // below returns the points read before it.
                    long timestamp = Long.parseLong(trailArray[0]);
                    isInCurrentTimeZone = TimeZone.getDefault().getID().equalsIgnoreCase(timeZoneId);
                    String timeStamp = isInCurrentTimeZone ? AppUtils.getTimeW3C(timestamp, "yyyy-MM-dd'T'HH:mm:ssZZZZZ") :
                            AppUtils.getTimeInZone(timestamp, "yyyy-MM-dd'T'HH:mm:ssZZZZZ", timeZoneId);
                    gpsTrail.setTimeStamp(timeStamp);
                    gpsTrail.setTime(timestamp);
                    double latitude = Double.parseDouble(trailArray[1]);
                    double longitude = Double.parseDouble(trailArray[2]);

                    gpsTrail.setLocation(latitude + "," + longitude);
                    gpsTrail.setLatitude(latitude);
                    gpsTrail.setLongitude(longitude);
                    gpsTrail.setSpeed(Float.parseFloat(trailArray[3]));
                    gpsTrail.setAccuracy(Float.parseFloat(trailArray[4]));
                    gpsTrail.setAltitude(Double.parseDouble(trailArray[5]));
                    gpsTrail.setBearing(Double.parseDouble(trailArray[6]));

                    gpsTrailsArrayList.add(gpsTrail);
                }
            } else {
                Logger.logDetailed(true, TAG, "getGpsTrailsFromFile", "trial file doesn't exist or file is empty");
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "getGpsTrailsFromFile", "Exception while decrypting the gpsTrails : " +
                    e.getLocalizedMessage());

        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "getGpsTrailsFromFile", "IOException handling CipherInputStream : " + e.getLocalizedMessage());
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "getGpsTrailsFromFile", "IOException handling BufferedReader : " + e.getLocalizedMessage());
                }
            }
        }

        return gpsTrailsArrayList;
    }

    /**
     * Return the initialized trip info object
     *
     * @return
     */
    private TripUpload createTripData() {

        Logger.logDetailed(true, TAG, "createTripData", "createTripData has been called, with tripId:" + tripId);

        // The new record holds only the trip id and is written at once. From then on the encrypted
        // file exists, and later fetches load it instead of creating another.
        TripUpload tripData = new TripUpload();
        tripData.setTripID(tripId);
        writeTripDataToFile(ConfigSerializer.serialize(tripData), tripFilePath);
        return tripData;
    }

    /**
     * Helper to get the configurational value jsonObject for Dem Configuration Values which had been changed.
     *
     * @return
     */
    private JsonObject getChangedConfigurationValues() {

        // A freshly constructed DEMConfiguration supplies the defaults, and only settings that
        // differ from them are added, under short keys. If only the auto-stop speed changed, the
        // result is just autoStopSpeed with its current value, and an unchanged configuration
        // gives an empty object. If a getter throws, the keys added so far are kept.
        DEMConfiguration defaultConfig = new DEMConfiguration();
        final JsonObject jsonObject = new JsonObject();

        DEMConfiguration configuration = DEMConfiguration.getConfiguration();
        try {
            if (configuration.getMaximumPermittedSpeed() != defaultConfig.getMaximumPermittedSpeed())
                jsonObject.addProperty("maxPermSpeed", configuration.getMaximumPermittedSpeed());

            if (configuration.getAutoStopSpeed() != defaultConfig.getAutoStopSpeed())
                jsonObject.addProperty("autoStopSpeed", configuration.getAutoStopSpeed());

            if (configuration.getSpeedLimit() != defaultConfig.getSpeedLimit())
                jsonObject.addProperty("speedLimit", configuration.getSpeedLimit());

            if (configuration.getMinSpeedToBeginTrip() != defaultConfig.getMinSpeedToBeginTrip())
                jsonObject.addProperty("minSpeedToBegin", configuration.getMinSpeedToBeginTrip());

            if (configuration.getAutoStopDuration() != defaultConfig.getAutoStopDuration())
                jsonObject.addProperty("autoStopDur", configuration.getAutoStopDuration());

            if (configuration.getMaxTripRecordingTime() != defaultConfig.getMaxTripRecordingTime())
                jsonObject.addProperty("maxTripTime", configuration.getMaxTripRecordingTime());

            if (configuration.getMinBatteryLevelWhileCharging() != defaultConfig.getMinBatteryLevelWhileCharging())
                jsonObject.addProperty("minBatteryCharging", configuration.getMinBatteryLevelWhileCharging());

            if (configuration.getMinBatteryLevelWhileUnPlugged() != defaultConfig.getMinBatteryLevelWhileUnPlugged())
                jsonObject.addProperty("minBatteryUnplugged", configuration.getMinBatteryLevelWhileUnPlugged());

            if (configuration.getDistanceForSavingTrip() != defaultConfig.getDistanceForSavingTrip())
                jsonObject.addProperty("disSavingTrip", configuration.getDistanceForSavingTrip());

            if (configuration.getMaxTripRecordingDistance() != defaultConfig.getMaxTripRecordingDistance())
                jsonObject.addProperty("maxTripDis", configuration.getMaxTripRecordingDistance());

            if (configuration.getBrakingThreshold() != defaultConfig.getBrakingThreshold()) {
                jsonObject.addProperty("brakingThresh", configuration.getBrakingThreshold());
            }
            if (configuration.getAccelerationThreshold() != defaultConfig.getAccelerationThreshold()) {
                jsonObject.addProperty("accThresh", configuration.getAccelerationThreshold());
            }

            if (configuration.isRawDataEnabled() != defaultConfig.isRawDataEnabled()) {
                jsonObject.addProperty("enableRawData", configuration.isRawDataEnabled());
            }
            if (configuration.IsLoggingEnabled() != defaultConfig.IsLoggingEnabled()) {
                jsonObject.addProperty("logs", configuration.IsLoggingEnabled());
            }
            if (configuration.isCaptureFineLocation() != defaultConfig.isCaptureFineLocation()) {
                jsonObject.addProperty("capFineLoc", configuration.isCaptureFineLocation());
            }
            if (configuration.isDeveloperModeEnabled() != defaultConfig.isDeveloperModeEnabled()) {
                jsonObject.addProperty("enableDevMode", configuration.isDeveloperModeEnabled());
            }
            if (configuration.getMinimumTripDistance() != defaultConfig.getMinimumTripDistance()) {
                jsonObject.addProperty("minTripDis", configuration.getMinimumTripDistance());
            }
            if (configuration.getAirplaneModeDuration() != defaultConfig.getAirplaneModeDuration()) {
                jsonObject.addProperty("airplaneDur", configuration.getAirplaneModeDuration());
            }
            if (configuration.getMinimumTripDuration() != defaultConfig.getMinimumTripDuration()) {
                jsonObject.addProperty("minTripRecTime", configuration.getMinimumTripDuration());
            }
            if (configuration.isBrakingEventSuppressionEnabled() != defaultConfig.isBrakingEventSuppressionEnabled()) {
                jsonObject.addProperty("isBrakingSupp", configuration.isBrakingEventSuppressionEnabled());
            }

            if (configuration.isAccelerationEventSuppressionEnabled() != defaultConfig.isAccelerationEventSuppressionEnabled()) {
                jsonObject.addProperty("isAccSupp", configuration.isAccelerationEventSuppressionEnabled());
            }

            if (configuration.getGpsWarningThresholdValue() != defaultConfig.getGpsWarningThresholdValue()) {
                jsonObject.addProperty("gpsWarnThresh", configuration.getGpsWarningThresholdValue());
            }

            if (configuration.getPhoneUsageTimeWindow() != defaultConfig.getPhoneUsageTimeWindow()) {
                jsonObject.addProperty("phoneUsageTimeWin", configuration.getPhoneUsageTimeWindow());
            }


            if (configuration.getPhoneMovementTimeWindow() != defaultConfig.getPhoneMovementTimeWindow()) {
                jsonObject.addProperty("phoneMoveTimeWin", configuration.getPhoneMovementTimeWindow());
            }


            if (configuration.getMinSpeedWindow() != defaultConfig.getMinSpeedWindow()) {
                jsonObject.addProperty("minSpeedWin", configuration.getMinSpeedWindow());
            }


            if (configuration.getAngleChangeThreshold() != defaultConfig.getAngleChangeThreshold()) {
                jsonObject.addProperty("angleThreshCust", configuration.getAngleChangeThreshold());
            }


        } catch (Exception ex) {
            Logger.logDetailed(true, TAG, "getChangedDEMConfigurationValues", "Exception" + ex.getLocalizedMessage());
        }
        return jsonObject;

    }

    /**
     * Header line of the raw and processed GPS CSV files.
     *
     * @return
     */
    private String getRawDataHeader() {
        // Twenty comma-separated column names ending in a newline; they are written only when
        // initRawData or initFilteredGpsRawData creates its file.
        StringBuilder headerString = new StringBuilder();

        headerString.append("tripID").append(",");
        headerString.append("timestamp").append(",");
        headerString.append("timestampEpoch").append(",");
        headerString.append("timeReceived").append(",");
        headerString.append("timeReceivedEpoch").append(",");
        headerString.append("altitude").append(",");
        headerString.append("course").append(",");
        headerString.append("horizontalAccuracy").append(",");
        headerString.append("latitude").append(",");
        headerString.append("longitude").append(",");
        headerString.append("rawSpeed").append(",");
        headerString.append("speedInMPH").append(",");
        headerString.append("verticalAccuracy").append(",");
        headerString.append("timestampSpeedUnder20MPH").append(",");
        headerString.append("timestampTripStop").append(",");
        headerString.append("chargedStatus").append(",");
        headerString.append("batterylevel").append(",");
        headerString.append("ignoredStatusFlag").append(",");
        headerString.append("nLocations").append(",");
        headerString.append("elapseRealTimeNanos");
        headerString.append("\n");

        return headerString.toString();
    }

    /**
     * Rounds a clone, so the object passed in keeps full precision. If cloning or rounding throws,
     * the unrounded input is returned, and null passes through unchanged.
     */
    private TripUpload getTripInfoForPayload(TripUpload tripData) {
        TripUpload roundedContent = tripData;

        if (tripData != null) {
            TripUpload clonedTripData;
            try {

                clonedTripData = (TripUpload) tripData.clone();
                TripDataRounder.roundTripInfo(clonedTripData);
                roundedContent = clonedTripData;
            } catch (Exception e) {
                Logger.logDetailed(true, TAG, "getTripInfoForPayload", "Exception :" + e.getLocalizedMessage());
            }
        }
        return roundedContent;
    }


    /**
     * Appends one raw GPS CSV line to the builder.
     *
     * @param timeStampMS
     * @param timeReceivedMS
     * @param rawSpeedMPS
     * @param verticalAccuracy
     * @param altitudeMeters
     * @param course
     * @param horizontalAccuracy
     * @param latitude
     * @param longitude
     * @param elapseRealTimeNanos
     * @param batteryLevel
     * @param sb
     * @return
     */

    private String buildRawDataLine(long timeStampMS, long timeReceivedMS, float rawSpeedMPS, float verticalAccuracy,
                                    double altitudeMeters, float course, float horizontalAccuracy,
                                    double latitude, double longitude, final long elapseRealTimeNanos, final float batteryLevel, StringBuilder sb) {
        // Appends one newline-terminated row of twenty comma-separated fields to sb. The row holds
        // the trip id, both times as W3C text with milliseconds and as epoch values, position and
        // motion figures, three blank fields, charger state, batteryLevel, the flag N and a
        // location count of 1. The returned string is the builder's whole contents.
        String tripId = this.tripId;
        String timeStampW3C = AppUtils.getTimeW3C(timeStampMS, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        String timeReceivedW3C = AppUtils.getTimeW3C(timeReceivedMS, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        // The charger state is read when the row is built, not taken from the time of the sample.
        String chargedStatus = AppUtils.isChargerConnected(context) ? "Plugged" : "Unplugged";

        int nLoc = 1;
        sb.append(tripId).append(",");
        sb.append(timeStampW3C).append(",");
        sb.append(timeStampMS).append(",");
        sb.append(timeReceivedW3C).append(",");
        sb.append(timeReceivedMS).append(",");
        sb.append(altitudeMeters).append(",");
        sb.append(course).append(",");
        sb.append(horizontalAccuracy).append(",");
        sb.append(latitude).append(",");
        sb.append(longitude).append(",");
        sb.append(rawSpeedMPS).append(",");
        sb.append(verticalAccuracy).append(",");
        sb.append(" ").append(",");
        sb.append(" ").append(",");
        sb.append(" ").append(",");
        sb.append(chargedStatus).append(",");
        sb.append(batteryLevel).append(",");
        sb.append("N");
        sb.append(",");
        sb.append(nLoc).append(",");
        sb.append(elapseRealTimeNanos).append("\n");

        return sb.toString();
    }

    /**
     * helper to read and decrypt a trip file; the file is deleted if decryption fails
     *
     * @param filePathUrl : full path of file containing object
     * @param mCryptoUtil : crypto util object
     * @return decrypted content, or null
     */
    public static String readDecryptedFile(final String filePathUrl, final CryptoUtils mCryptoUtil) {

        // Returns null when the file is missing or when reading fails; any exception counts,
        // including a null stream from decryptStream. Selector 1 matches writeTripDataToFile. On
        // failure the file is only marked with deleteOnExit, so it stays on disk until the process
        // exits.
        File tripFile = new File(filePathUrl);
        String decryptedData = null;
        if (tripFile.exists()) {
            CipherInputStream cipherInputStream = null;
            ByteArrayOutputStream mByteArray = null;
            try {
                cipherInputStream = mCryptoUtil.decryptStream(tripFile, 1);
                mByteArray = new ByteArrayOutputStream();
                int value;
                byte[] data = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1. The bytes are then decoded as
                // UTF-8 and trimmed, so surrounding whitespace never reaches the JSON parser.
                while ((value = cipherInputStream.read(data, 0, 1024)) != -1) {
                    mByteArray.write(data, 0, value);
                }
                mByteArray.flush();
                byte[] byteData = mByteArray.toByteArray();

                decryptedData = new String(byteData, "UTF-8").trim();
            } catch (Exception e) {
                Logger.logDetailed(true, TAG, "fetchDecryptedData", "Exception " + e.getLocalizedMessage());
                if (tripFile.exists()) {
                    tripFile.deleteOnExit();
                }
                Logger.logDetailed(true, TAG, "fetchDecryptedData", "Deleting file - Filepath -  " + filePathUrl);
            } finally {
                if (cipherInputStream != null) {
                    try {
                        cipherInputStream.close();
                    } catch (IOException e) {
                        Logger.logDetailed(true, TAG, "fetchTripData", "IOException handling CipherInputStream :" + e.getLocalizedMessage());
                    }
                }
                if (mByteArray != null) {
                    try {
                        mByteArray.close();
                    } catch (IOException e) {
                        Logger.logDetailed(true, TAG, "fetchTripData", "IOException handling ByteArrayOutputStream :" + e.getLocalizedMessage());
                    }
                }
            }

        }

        return decryptedData;


    }

    /**
     * Copies the engine's running figures into the cached trip on every update, replacing earlier
     * values, and returns early only when no trip can be loaded or created. Research diagnostics
     * are replaced only when the recording carries some.
     */
    private void applyTripEndData(RecordedSample recordedData) {
        TripUpload tripData = fetchOrCreateTripData();
        if (tripData == null) {
            Logger.logDetailed(true, TAG, "updateTripData", "Returning without saving,tripData being null");
            return;
        }
        if (timeZoneId == null) {
            timeZoneId = DataStore2.getPrefTimeZone(context);
        }

        Logger.logTaggedMessage(TAG, "updateTripData", "Updating trip object");
        tripData.setReferenceData(DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAppVersion());
        tripData.setStartLocation(recordedData.getStartLocation());
        tripData.setEndLocation(recordedData.getEndLocation());
        tripData.setStartTime(recordedData.getStartTime());
        tripData.setEndTime(recordedData.getEndTime());
        // The start level is set only while it is still 0, so the first update fixes it; the end
        // level is refreshed every call. A reading of 85 is stored as 0.85.
        if (tripData.getStartBatteryLevel() == 0) {
            tripData.setStartBatteryLevel(AppUtils.getBatteryLevel(context) / (float) 100.0);
        }
        tripData.setEndBatteryLevel(AppUtils.getBatteryLevel(context) / (float) 100.0);
        tripData.setDistanceCovered(recordedData.getDistance());
        // Duration and idle time are scaled by 1000, so 90 is stored as 90000.0; isValidTrip and
        // isTripInvalid compare this stored value with the minimum duration.
        tripData.setDuration(recordedData.getDuration() * 1000.0);
        tripData.setAverageSpeed(recordedData.getAverageSpeed());
        tripData.setMaximumSpeed(recordedData.getMaxSpeed());
        tripData.setTerminationId(recordedData.getTerminationId());
        tripData.setTerminationType(recordedData.getTerminationType());
        tripData.setIdleTime(recordedData.getIdleTime() * 1000.0);

        tripData.setMileageWhileSpeeding(recordedData.getMileageWhileSpeeding());
        tripData.setSpeedingCount(recordedData.getSpeedingCount());
        tripData.setBrakingCount(recordedData.getBrakingCount());
        tripData.setAccelerationCount(recordedData.getAccelerationCount());
        tripData.setSegments(recordedData.getSegments());
        tripData.setTripIgnored(recordedData.isRejected());
        tripData.setTripRemove_TS(recordedData.getTripRemoveTime());
        tripData.setTripIgnoreTime(recordedData.getTripIgnoreTime());
        if (recordedData.getResearchData() != null) {
            tripData.setResearchDiagnostics(recordedData.getResearchData());
        }
        Logger.logDetailed(false, TAG, "updateTripDataInternal", "getResearchData : " + recordedData.getResearchData());
    }


    /**
     * Returns at once when an upload is already running, when web services or trip summary upload
     * is off, or when the engine mode is 1. Otherwise a new thread lists the trip files for tripId
     * and uploads the first one whose isEnabled is false and that may go now, either generally or
     * because shouldUploadTrip allows that file.
     */
    public static void uploadUnSubmittedTripsAsync(final Context context, final String tripId) {
        Logger.logDetailed(true, TAG, "uploadUnSubmittedTripsAsync", "");

        if (TripUploader.isUploadInProgress()) {
            return;
        }
        InternalConfiguration config = InternalConfigurationManager.getInternalConfiguration(context);
        if (!config.isWebServicesEnabled() || !config.isTripSummaryUploadEnabled()) {
            return;
        }
        if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, StoredFile> tripFiles = TripFileLister.listTripFiles(tripId);
                if (tripFiles != null && tripFiles.size() > 0) {
                    Logger.logTaggedMessage(TAG, "uploadUnSubmittedTripsAsync:run", "Number of trips: " + tripFiles.size());
                    for (StoredFile tf : tripFiles.values()) {
                        if (!tf.isEnabled()) {
                            String uploadType;
                            if (UploadHandler.canUploadNow(context)) {
                                uploadType = "Normal upload";
                            } else if (UploadHandler.shouldUploadTrip(context, tf.getName())) {
                                uploadType = "Elapsed upload";
                            } else {
                                continue;
                            }
                            Logger.logDetailed(true, TAG, "uploadUnSubmittedTripsSync", uploadType);
                            TripUploader.uploadPendingTrip(context, tf);
                            // Returning after one upload leaves any other pending files for a
                            // later call.
                            return;
                        }
                    }
                }
            }
        });

        t.start();
    }

    public String getTripFilePath() {
        return tripFilePath;
    }

    public String getTripId() {
        return tripId;
    }

    /**
     * Tallies the new events by type code, adds the tallies to the trip's running counters, and
     * appends the events and their details to the trip's lists. Two 101 events and one 105 raise
     * phoneLockCount by 2 and incomingCallCount by 1. Codes 201 and 202 both count as collisions,
     * and other codes are stored but not counted.
     */
    private void calculateEventCounts(List<DEMEventInfo> events, List<EventDetail> eventDetails) {
        int phoneLockCount = 0;
        int phoneUnLockCount = 0;
        int incomingCallCount = 0;
        int outgoingCallCount = 0;
        int collisionCount = 0;

        TripUpload tripData = fetchOrCreateTripData();

        for (DEMEventInfo eventInfo : events) {
            if (eventInfo.getEventType() == 101) {
                phoneLockCount++;
            } else if (eventInfo.getEventType() == 102) {
                phoneUnLockCount++;

            } else if (eventInfo.getEventType() == 201
                    || eventInfo.getEventType() == 202) {
                collisionCount++;
            } else if (eventInfo.getEventType() == 105) {
                incomingCallCount++;

            } else if (eventInfo.getEventType() == 106) {
                outgoingCallCount++;

            }
        }
        if (tripData != null) {
            tripData.getEventList().addAll(events);
            tripData.getEventDetails().addAll(eventDetails);
            tripData.setPhoneLockCount(tripData.getPhoneLockCount() + phoneLockCount);
            tripData.setPhoneUnLockCount(tripData.getPhoneUnLockCount() + phoneUnLockCount);
            tripData.setCollisionCount(tripData.getCollisionCount() + collisionCount);
            tripData.setIncomingCallCount(tripData.getIncomingCallCount() + incomingCallCount);
            tripData.setOutgoingCallCount(tripData.getOutgoingCallCount() + outgoingCallCount);
        } else {
            Logger.logDetailed(true, TAG, "calculateEventCount", "Unable to update,tripData being null");
        }
    }

    /**
     * Returns early only when all four lists are null or empty. updateTripData passes its callData
     * list as outGoingCallEvents here.
     */
    private void addEvents(List<DataListener> events, List<CallEvent> inComingCallEvents, List<CallEvent> outGoingCallEvents, List<CallEvent> ignoredCallEvents) {
        String errorMessage = null;
        if ((events == null || events.size() <= 0)
                && (inComingCallEvents == null || inComingCallEvents.size() <= 0)
                && (ignoredCallEvents == null || ignoredCallEvents.size() <= 0)
                && (outGoingCallEvents == null || outGoingCallEvents.size() <= 0)) {
            errorMessage = "events object is null or empty!!!";
            Logger.logDetailed(true, TAG, "addEvents", errorMessage);
            return;
        }
        // convertEvents yields the event infos and their details as a pair. The converted call
        // events are appended to the first list so they are counted and stored with the engine
        // events.
        Pair<List<DEMEventInfo>, List<EventDetail>> partitionResult = BroadcastActions.convertEvents(events);
        List<CallEvent> callData = new ArrayList<>();
        Logger.logTaggedMessage(TAG, "addEvents", "Adding Event Details to DEMTripInfo object ");
        if (timeZoneId == null) {
            timeZoneId = DataStore2.getPrefTimeZone(context);
        }

        try {
            if (inComingCallEvents != null && inComingCallEvents.size() > 0) {
                callData.addAll(inComingCallEvents);
            }
            if (ignoredCallEvents != null && ignoredCallEvents.size() > 0) {
                callData.addAll(ignoredCallEvents);
            }
            if (outGoingCallEvents != null) {
                callData.addAll(outGoingCallEvents);
            }

            for (CallEvent callEvent : callData) {
                partitionResult.first.add(AppUtils.convertToTripEventInfo(callEvent, timeZoneId));
            }

            calculateEventCounts(partitionResult.first, partitionResult.second);
        } catch (Exception ex) {
            errorMessage = "Fetch event Exception: " + ex.getLocalizedMessage();
            Logger.logDetailed(true, TAG, "addEvents", errorMessage);
        }

    }


    /**
     * Writes the trip to its encrypted file; on the final commit the upload payload is built first.
     *
     * @param saveLastTime
     * @param isTripStopFlow
     * @param isAutoStopFlow
     */
    private void commit2(boolean saveLastTime, boolean isTripStopFlow, boolean isAutoStopFlow) {
        // Serializes the cached trip and overwrites the encrypted trip file; nothing is written
        // when tripData is null. An intermediate save stores plain TripUpload JSON with collision
        // details and totals. The final save also drops events after the trip end, attaches GPS
        // and preamble points and may add research data. It stores a TripSummaryPayload under
        // tripSummaryUpload, which fetchTripData unwraps.
        Logger.logDetailed(true, TAG, "commit", "isFinishing: " + saveLastTime);
        if (tripData != null) {
            if (saveLastTime) {
                String mDDEVersion = AppUtils.getVersionName();
                tripData.setVersion(mDDEVersion);
                tripData.setAdId(AppUtils.getAdId(context));
                Logger.logDetailed(true, TAG, "commit", "DE_V : " + mDDEVersion);
                Logger.logTaggedMessage(TAG, "commit", "startBatteryLevel set to : " + tripData.getStartBatteryLevel() + "endBatteryLevel set to : " + tripData.getEndBatteryLevel());
            }
            List<DEMEventInfo> events = tripData.getEventList();
            // Listed events that end after the trip end are removed, and the matching counter is
            // lowered by one. With the end at 10:00 and a 101 event ending at 10:02,
            // phoneLockCount goes from 3 to 2. Types 103, 10103 and 10104 are removed without any
            // counter change, and 201 and 202 stay in the list but get no detail entry.
            if (saveLastTime && events != null && events.size() > 0) {
                List<DEMEventInfo> filteredEvents = new ArrayList<>();
                // Removal works on a copy, so iterating over the original list is not disturbed;
                // the copy then replaces the event list.
                filteredEvents.addAll(events);
                long tripEndTime = AppUtils.parseTimeString(tripData.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                for (DEMEventInfo eventInfo : events) {
                    if (eventInfo.getEventType() == 101
                            || eventInfo.getEventType() == 102
                            || eventInfo.getEventType() == 10104
                            || eventInfo.getEventType() == 10103
                            || eventInfo.getEventType() == 103
                            || eventInfo.getEventType() == 105
                            || eventInfo.getEventType() == 106) {
                        long eventEndTime = AppUtils.parseTimeString(eventInfo.getEventEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                        if (eventEndTime > tripEndTime) {
                            if (eventInfo.getEventType() == 101) {
                                tripData.setPhoneLockCount(tripData.getPhoneLockCount() - 1);
                            }
                            if (eventInfo.getEventType() == 102) {
                                tripData.setPhoneUnLockCount(tripData.getPhoneUnLockCount() - 1);
                            }
                            if (eventInfo.getEventType() == 105) {
                                tripData.setIncomingCallCount(tripData.getIncomingCallCount() - 1);
                            }
                            if (eventInfo.getEventType() == 106) {
                                tripData.setOutgoingCallCount(tripData.getOutgoingCallCount() - 1);
                            }
                            filteredEvents.remove(eventInfo);
                            continue;
                        }
                    } else if (eventInfo.getEventType() == 201 ||
                            eventInfo.getEventType() == 202) {
                        continue;
                    }
                    tripData.getEventDetails().add(AppUtils.convertEventInfo(eventInfo, null));
                }
                tripData.setEventList(filteredEvents);
            }
            GsonBuilder gsonBuilder = new GsonBuilder();
            // HTML escaping is off, so characters such as < and = stay literal. The
            // ConfigSerializer exclusion strategy applies to every serialization below, including
            // the payload and the research data.
            gsonBuilder.disableHtmlEscaping();
            gsonBuilder.setExclusionStrategies(new ConfigSerializer.ClassExclusionStrategy(null, ConfigSerializer.Timeout.class));
            Gson sTripGson = gsonBuilder.create();
            String tripInfoJsonStr = sTripGson.toJson(tripData);

            List<DEMSignificantLocation> trailPointsList = tripData.getGpsTrailArray();
            List<DEMSignificantLocation> tripPreambleList = tripData.getTripPreambleArray();

            String tripJsonWithGeoPoints = tripInfoJsonStr;
            JSONArray geoPointJsonArray = null;
            JSONArray preambleGeoPointJsonArray = null;
            // Points are attached only on the final save; intermediate saves store no geoPoint or
            // tripPreamble arrays at this step.
            if (saveLastTime) {
                try {
                    JSONObject tripJsonobj = new JSONObject(tripInfoJsonStr);
                    // Trails
                    geoPointJsonArray = buildGeoPointsJson(trailPointsList);
                    preambleGeoPointJsonArray = buildGeoPointsJson(tripPreambleList);
                    // When buildGeoPointsJson returned null, org.json's put with a null value
                    // removes the key instead of storing null.
                    tripJsonobj.put("geoPoint", geoPointJsonArray);
                    tripJsonobj.put("tripPreamble", preambleGeoPointJsonArray);
                    tripJsonWithGeoPoints = tripJsonobj.toString();
                    Logger.logTaggedMessage(TAG, "commit", "isFinishing: " + saveLastTime + ", trip data found");

                } catch (JSONException e) {
                    Logger.logTaggedMessage(TAG, "commit", "JSONException :" + e.getLocalizedMessage());
                }
            }

            try {
                // The trip is rebuilt from the JSON so that payload-only fields can be set on
                // tripInfoEx, while the counters below are still read from tripData.
                TripUpload tripInfoEx = ConfigSerializer.deserialize(TripUpload.class, tripJsonWithGeoPoints);
                Logger.logTaggedMessage(TAG, "commit", "Creating DEMTripInfoEx object");

                if (saveLastTime) {
                    // Write the battery events from the file to trip json.
                    List<BatteryEvent> eventList = getBatteryEventsFromFile(context);
                    if (eventList != null && eventList.size() > 0) {
                        // Removing all the events which are received after the trip termination time.
                        List<BatteryEvent> dummy = new ArrayList<>(eventList);
                        // Battery events stamped after the trip end are dropped; with the end at
                        // 10:00, an event at 10:05 is left out. The filter works on a copy because
                        // the loop iterates the original list.
                        long tripEndTime = AppUtils.parseTimeString(tripData.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                        for (BatteryEvent batteryEvent : eventList) {
                            long eventReceivedTime = AppUtils.parseTimeString(batteryEvent.getTimeStamp(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                            if (eventReceivedTime > tripEndTime) {
                                dummy.remove(batteryEvent);
                            }
                        }
                        tripInfoEx.setBatteryEvents(dummy);
                    }

                    tripInfoEx.setFeatureSupport(buildTripSettings(context));
                    tripInfoEx.setMobileAppVersion(AppUtils.getApplicationVersion(context));
                    tripInfoEx.setMobileAppDevice(AppUtils.getDeviceModel());
                    tripInfoEx.setMobileOsVersion(AppUtils.getOsVersion());
                    tripInfoEx.setUserId(DataStore2.getUserId(context));
                    tripInfoEx.setTripCount(String.valueOf(DataStore2.getTripCount(context)));
                    tripInfoEx.setConfig(getChangedConfigurationValues());
                    // Falls back to the client's app version when the reference data came back
                    // blank.
                    if (tripInfoEx.getReferenceData() == null || tripInfoEx.getReferenceData().length() == 0) {
                        tripInfoEx.setReferenceData(DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAppVersion());
                        Logger.logTaggedMessage(TAG, "commit", "Fetching blank or null, picking saved ReferenceData from DataStore : " + tripInfoEx.getReferenceData());
                    }
                    List<DeviceProgram> devicePrograms = new ArrayList<>();
                    // Every final payload gets exactly one DeviceProgram built with 1 and an empty
                    // network time.
                    devicePrograms.add(new DeviceProgram(1));
                    tripInfoEx.setDeviceProgram(devicePrograms);
                    tripInfoEx.setNetworkTime("");
                }
                // Total miles mirror distanceCovered, and eventCount sums the eight counters on
                // tripData: 2 braking, 1 speeding and 3 phone locks give 6.
                tripInfoEx.setTotalTripMiles(tripInfoEx.getDistanceCovered());
                tripInfoEx.setEventCount(tripData.getBrakingCount() + tripData.getAccelerationCount() + tripData.getSpeedingCount()
                        + tripData.getPhoneLockCount() + tripData.getPhoneUnLockCount() + tripData.getCollisionCount()
                        + tripData.getOutgoingCallCount() + tripData.getIncomingCallCount());
                List<EventDetail> eventDetails = tripInfoEx.getEventDetails();
                // Collision details are appended only while detection is enabled and the details
                // list is non-null; otherwise they are left out of the stored JSON.
                if (InternalConfigurationManager.getInternalConfiguration(context).isCollisionDetectionEnabled()) {
                    if (collisionEvents != null && collisionEvents.size() > 0) {
                        Logger.logTaggedMessage(TAG, "commit() - Add Collision", "Collision Event List Size  : " + collisionEvents.size());
                        if (eventDetails != null) {
                            eventDetails.addAll(collisionEvents);
                        }
                    }
                } else {
                    Logger.logTaggedMessage(TAG, "commit() - Add Collision", " Collision: Collision Detection is disabled");
                }
                if (CollisionAmdConfigManager.INSTANCE.getConfiguration(context).getEnabled()) {
                    if (collisionV3Events != null && collisionV3Events.size() > 0) {
                        Logger.logTaggedMessage(TAG, "commit() - Add CollisionV3", "CollisionV3 Event List Size  : " + collisionV3Events.size());
                        if (eventDetails != null) {
                            eventDetails.addAll(collisionV3Events);
                        }
                    }
                } else {
                    Logger.logTaggedMessage(TAG, "commit() - Add CollisionV3", " CollisionV3: CollisionV3 Detection is disabled");
                }
                if (saveLastTime) {
                    // Research data needs a context, research enabled and a valid trip; for an
                    // invalid trip the stored notification state is cleared instead. GPS counts
                    // fall back to -1 when they were never stored.
                    if (context != null && InternalConfigurationManager.getInternalConfiguration(context).getResearchEnabled()) {
                        if (isValidTrip(tripData)) {
                            ResearchData researchData = new ResearchData();
                            GpsCounts gpsCounts = new GpsCounts();
                            gpsCounts.setTotalGpsCount(DefaultPrefs.getPreference(context, "totalGPSCount", -1).intValue());
                            gpsCounts.setRtgpsGpsCount(DefaultPrefs.getPreference(context, "rtgpsGPSCount", -1).intValue());
                            CollisionConfigManager.getCollisionConfiguration(context);
                            CollisionConfig collisionConfig = new CollisionConfig();
                            // Thresholds are copied from CollisionManager's static fields as they
                            // stand when the commit runs.
                            collisionConfig.setMinSpeedStartMemsEvent(CollisionManager.thresholdA);
                            collisionConfig.setAccelerationMagnitudeThreshold(CollisionManager.thresholdB);
                            collisionConfig.setGammaP(CollisionManager.thresholdC);
                            String previousResearchData = tripInfoEx.getResearchDiagnostics();
                            if (!AppUtils.isNullOrEmpty(previousResearchData)) {
                                researchData.setPreviousResearchData(previousResearchData);
                            }
                            // The notification start comes from the trip-stop timestamp, or from
                            // the auto-stop timestamp when isAutoStopFlow is true; the end is the
                            // current time.
                            researchData.setNotificationStartTs(!isAutoStopFlow
                                    ? ResearchNotificationStore.getTripStopTimestamp(context)
                                    : ResearchNotificationStore.getAutoStopTimestamp(context));
                            researchData.setNotificationStatus(ResearchNotificationStore.getNotificationStatus(context));
                            Logger.logDetailed(true, TAG, "commit", "Adding NotificationEndTs at TripStop with Timestamp - " + System.currentTimeMillis());
                            researchData.setNotificationEndTs(System.currentTimeMillis());
                            researchData.setGpsCounts(gpsCounts);
                            researchData.setCollisionConfig(collisionConfig);
                            String finalResearchData = sTripGson.toJson(researchData);
                            Logger.logDetailed(false, TAG, "commit()", "finalResearchData : " + finalResearchData);
                            try {
                                // The research JSON, which embeds any previous diagnostics, is
                                // stored encrypted with selector 2. If encryption throws, the
                                // field keeps its earlier value.
                                tripInfoEx.setResearchDiagnostics(CryptoUtils.instance.encryptString(finalResearchData, 2));
                            } catch (Exception e) {
                                Logger.logDetailed(true, TAG, "commit()", "Encryption Exception!!!");
                            }
                        } else {
                            ResearchNotificationStore.clear(context);
                        }
                    }
                }

                try {
                    if (saveLastTime) {
                        // The payload uses a rounded copy whose event list is cleared and then
                        // nulled, so Gson leaves the raw events out; tripData itself is not
                        // touched.
                        TripUpload payloadTripInfo = getTripInfoForPayload(tripInfoEx);
                        payloadTripInfo.getEventList().clear();
                        payloadTripInfo.setEventList(null);
                        InternalConfiguration internalConfig = InternalConfigurationManager.getInternalConfiguration(context);
                        String messageCode;
                        // Data exchange takes precedence: with both flags on, the code is
                        // MB-DE-MSG0002; with only web services it is MB-DE-MSG0001; with neither
                        // it is an empty string.
                        if (internalConfig.isWebServicesEnabled()) {
                            messageCode = "MB-DE-MSG0001";
                        } else {
                            messageCode = "";
                        }
                        if (internalConfig.isDataExchangeEnabled()) {
                            messageCode = "MB-DE-MSG0002";
                        }
                        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();
                        // Without client details, the metadata carries an empty token and device
                        // id; the timestamp is the current epoch milliseconds as text.
                        TripSummaryMetaData metaData = clientDetails != null
                                ? new TripSummaryMetaData(clientDetails.getSessionToken(), clientDetails.getDeviceId(), String.valueOf(System.currentTimeMillis()), messageCode)
                                : new TripSummaryMetaData("", "", String.valueOf(System.currentTimeMillis()), messageCode);
                        TripSummaryPayload payload = new TripSummaryPayload();
                        payload.setMetaData(metaData);
                        payload.setUpload(payloadTripInfo);
                        tripInfoJsonStr = sTripGson.toJson(payload);
                        try {
                            JSONObject payloadJson = new JSONObject(tripInfoJsonStr);
                            // When the serialized payload lacks tripSummaryUpload, the method
                            // returns here, before the file write at the end, so the previous file
                            // content stays.
                            if (!payloadJson.has("tripSummaryUpload")) {
                                return;
                            }
                            JSONObject tripSummaryJson = payloadJson.getJSONObject("tripSummaryUpload");
                            if (tripSummaryJson.has("eventDetailsInfo")) {
                                // eventDetailsInfo is stripped from the stored and exchanged
                                // payload, leaving only the summary fields.
                                tripSummaryJson.remove("eventDetailsInfo");
                            }
                            tripInfoJsonStr = payloadJson.toString();
                        } catch (JSONException e) {
                            Logger.logDetailed(true, TAG, "commit", "");
                        }
                    } else {
                        tripInfoJsonStr = sTripGson.toJson(tripInfoEx);
                    }
                    // Only the final save builds geoPointJsonArray, so tripInfoJsonStr here is the
                    // payload, and both point arrays under tripSummaryUpload are replaced by
                    // rounded copies.
                    if (geoPointJsonArray != null) {
                        JSONObject uploadJson = new JSONObject(tripInfoJsonStr);
                        uploadJson.getJSONObject("tripSummaryUpload").put("geoPoint", TripDataRounder.roundGpsJson(geoPointJsonArray));
                        uploadJson.getJSONObject("tripSummaryUpload").put("tripPreamble", TripDataRounder.roundGpsJson(preambleGeoPointJsonArray));
                        tripInfoJsonStr = uploadJson.toString();
                    }
                } catch (Exception e) {
                    Logger.logDetailed(true, TAG, "commit", "Exception while preparing the finalJsonToUpload, Exception :" + e.getLocalizedMessage());
                }

                // Collapses each doubled backslash into one, so the text a\\b becomes a\b, before
                // the JSON is sent or stored.
                tripInfoJsonStr = tripInfoJsonStr.replace("\\\\", "\\");
                // The callback and the optional exchange file happen only on a trip-stop flow for
                // a valid trip with data exchange enabled. The callback receives the final JSON
                // object, the trip id, 1 and -1.0.
                if (isTripStopFlow && isValidTrip(tripData)) {
                    Logger.logTaggedMessage(TAG, "commit", "mDataExchangeListener != null, sending the onReceiveDataExchange callback");
                    if (InternalConfigurationManager.getInternalConfiguration(context).isDataExchangeEnabled()) {
                        IDrivingEngineDataExchange listener = dataExchangeListener;
                        if (listener != null) {
                            listener.onReceiveDataExchange(new JSONObject(tripInfoJsonStr), tripId, 1, -1.0F);
                        } else {
                            Logger.logTaggedMessage(TAG, "commit", "isTripStopFlow: " + isTripStopFlow + ", mDataExchangeListener:" + dataExchangeListener
                                    + ", isDataExchangeEnabled:" + InternalConfigurationManager.getInternalConfiguration(context).isDataExchangeEnabled());
                        }
                        if (AutoStopConfig.getInstance().isDeveloperModeEnabled()
                                && AutoStopConfig.getInstance().isRawDataEnabled()) {
                            writeDataAndSendCallback(tripInfoJsonStr, tripData.getTripID());
                        }
                    }
                } else {
                    Logger.logTaggedMessage(TAG, "commit", "isTripStopFlow: " + isTripStopFlow + ", mDataExchangeListener:" + dataExchangeListener);
                }
            } catch (Exception e) {
                Logger.logTaggedMessage(TAG, "commit", "Exception :" + e.getLocalizedMessage());
            }

            Logger.logTaggedMessage(TAG, "commit", "Writing the Trip JSON to the encrypted file");
            // Runs even when building the payload threw, in which case the last string built
            // successfully is stored.
            writeTripDataToFile(tripInfoJsonStr, tripFilePath);

            // Serialize the tripData only if Develepor mode Enabled.
            if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().isRawDataEnabled()) {
                Logger.logTaggedMessage(TAG, "commit", "Writing the Trip JSON to the unencrypted file");
                // The plain copy receives exactly the same text as the encrypted file.
                writeTripDataToUnencryptedFile(unencryptedTripPath, tripInfoJsonStr);

            }
        } else {
            Logger.logTaggedMessage(TAG, "commit", "isFinishing: " + saveLastTime + "trip data found to be null");
        }
    }

    /**
     * Valid means at least the minimum distance and at least the minimum duration, both inclusive,
     * so a trip exactly at both minimums passes. This is the complement of isTripInvalid for any
     * non-null trip.
     */
    public static boolean isValidTrip(DEMTripInfo tripData) {
        String message = null;
        if (tripData != null) {
            if (tripData.getDistanceCovered() >= AutoStopConfig.getInstance().getMinimumTripDistance()
                    && tripData.getDuration() >= AutoStopConfig.getInstance().getMinimumTripDuration()) {
                return true;
            } else {
                message = "Trip is VALID: false,  getDistanceCovered():" + tripData.getDistanceCovered() + ", getDuration(): " + tripData.getDuration();
            }
        } else {
            message = "Trip is INVALID, mTripData null";
        }
        Logger.logDetailed(true, TAG, "isValidTrip", message);
        return false;
    }

    /**
     * Each sensor or security flag is stored as 1 or 0, and the permission history comes from
     * loadIntLongPairs.
     */
    private static FeatureSupport buildTripSettings(Context ctx) {
        FeatureSupport settings = new FeatureSupport();

        // flags
        settings.setSecurityEnabled(AppUtils.isDeviceSecure(ctx) ? 1 : 0);
        settings.setAccel(DataStore2.isAccelerometerSensorAvailable(ctx) ? 1 : 0);
        settings.setGravity(DataStore2.isGravitySensorAvailable(ctx) ? 1 : 0);
        settings.setGyro(DataStore2.isGyroscopeSensorAvailable(ctx) ? 1 : 0);
        settings.setBaro(DataStore2.isBarometerSensorAvailable(ctx) ? 1 : 0);
        settings.setPhoneStatePermissions(loadIntLongPairs(ctx));
        return settings;
    }

    /**
     * This method is used to append the battery events in the file.
     *
     * @param batterEventsInfo battery events
     * @param tripId           : Trip Id
     */
    private void appendToBatteryInfoFile(String batterEventsInfo, String tripId) {
        // Appends to a per-trip encrypted file with selector 9, which getBatteryEventsFromFile
        // uses to read it back. The file remains until finishTrip or deleteTrip removes it.
        Logger.logTaggedMessage(TAG, "appendToBatteryInfoFile", "Method is called");
        File batteryEventsFile = new File(FilePaths.getBatteryEventInfoPath(context, tripId));
        CipherOutputStream cipherOutputStream = null;
        try {
            cipherOutputStream = CryptoUtils.instance.
                    encryptStream(batteryEventsFile, true, 9);
            PrintWriter writer = new PrintWriter(cipherOutputStream);
            writer.print(batterEventsInfo);
            writer.close();
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "appendToBatteryInfoFile", "Exception while encrypting battery info : " + e.getLocalizedMessage());
        } finally {
            if (cipherOutputStream != null) {
                try {
                    cipherOutputStream.flush();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "appendToBatteryInfoFile", "IOException handling CipherOutputStream : " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * fetch tripinfo object which is saved at Final stage
     *
     * @return DemTripInfo object
     */
    public TripSummaryPayload fetchExchangeData() {
        // When the location-permission check returns true, no file is read and null is returned.
        if (PermissionChecker.checkLocationPermission(false)) {
            Logger.logTaggedMessage(TAG, "fetchExchangeData", "Returning null DemTripInfo, permissions denied");
            return null;
        }
        // The stored text is deserialized whole as a TripSummaryPayload, and passing a wrapped
        // document through JSONObject only re-serializes equivalent text. A missing file gives
        // null, and a JSON parse failure marks the file with deleteOnExit and also gives null.
        String errorMessage = null;
        TripSummaryPayload tripData = null;
        String decryptData = readTripFileContent(tripFilePath);
        if (decryptData != null) {
            try {

                // check if saved in exterior and desired format
                JSONObject ojsonObject = new JSONObject(decryptData);
                String tripSummaryJsonString = decryptData;
                if (ojsonObject.has("tripSummaryUpload")) {
                    tripSummaryJsonString = ojsonObject.toString();
                }
                tripData = ConfigSerializer.deserialize(TripSummaryPayload.class, tripSummaryJsonString);
            } catch (JSONException e) {
                errorMessage = "Exception" + e.getLocalizedMessage();
                Logger.logDetailed(true, TAG, "fetchExchangeData", errorMessage);
                //deleted file if any exception occurred when deserialization
                File file = new File(tripFilePath);
                if (file.exists()) {
                    file.deleteOnExit();
                }
                errorMessage = "Trip File deleted - Filepath - " + tripId;
            }

        } else {
            errorMessage = "Unable to find tripData file, returning null tripData";
        }
        if (errorMessage != null) {
            Logger.logDetailed(true, TAG, "fetchExchangeData", errorMessage);
        }
        return tripData;

    }

    /**
     * Queues an append on the raw-data executor. rawDataPath is set only by initRawData, so that
     * has to run before any raw write.
     */
    public void appendToRawDataFile(String tripData) {
        FileLogger fLog = FileLogger.getLoggerWithExecutor(this.rawDataPath, ExecutorRegistry.getRawDataExecutor());
        fLog.writeAsync(tripData, true);
    }

    /**
     * helper method to fetch the Trip enity object
     *
     * @return DemTripInfo object
     */
    public TripUpload fetchOrCreateTripData() {

        // Lookup order is the cached object, then the encrypted file, then a new record.
        // fetchTripData also returns null when the permission check returns true or the file fails
        // to parse, and createTripData then writes a new id-only file at tripFilePath.
        if (tripData == null) {

            tripData = fetchTripData(true);

            Logger.logDetailed(true, TAG, "fetchOrCreateTripData", "fetchOrCreateTripData has been called, returning existing object");

            if (tripData == null) {
                Logger.logDetailed(true, TAG, "fetchOrCreateTripData", "fetchOrCreateTripData has been called, returning newly created object");
                tripData = createTripData();
            }
        }

        return tripData;

    }

    /**
     * fetch decoded string from encoded tripfile
     *
     * @param tripFilePath : full path of file
     * @return string
     */
    public String readTripFileContent(String tripFilePath) {
        // Delegates to readDecryptedFile with the shared CryptoUtils instance, so selector 1 and
        // the deleteOnExit-on-failure handling apply here as well.
        return readDecryptedFile(tripFilePath, CryptoUtils.instance);
    }

    /**
     * fetch tripinfo object which is saved at transisition stage
     *
     * @return DemTripInfo object
     */
    public TripUpload fetchTripData(boolean retrieveExtendedData) {

        // When this check returns true, nothing is read and callers such as fetchOrCreateTripData
        // go on to create a new record.
        if (PermissionChecker.checkLocationPermission(false)) {
            Logger.logTaggedMessage(TAG, "fetchTripData", "Returning null DemTripInfo, permissions denied");
            return null;
        }

        TripUpload tripData = null;
        Logger.logTaggedMessage(TAG, "fetchTripData ", "isExtended :" + retrieveExtendedData);
        String decryptData = readTripFileContent(tripFilePath);
        if (decryptData != null) {
            try {

                // check if saved in exterior and desired format
                JSONObject ojsonObject = new JSONObject(decryptData);
                // The final save stores the trip inside tripSummaryUpload while intermediate saves
                // store it bare; unwrapping lets both forms be read as a TripUpload.
                if (ojsonObject.has("tripSummaryUpload")) {
                    decryptData = ojsonObject.getJSONObject("tripSummaryUpload").toString();
                }
                // With retrieveExtendedData false, the file is still decrypted and parsed, so a
                // damaged file is still marked for deletion, but null is returned.
                if (retrieveExtendedData)
                    tripData = ConfigSerializer.deserialize(TripUpload.class, decryptData);
            } catch (Exception e) {
                Logger.logDetailed(true, TAG, "fetchTripData", "Exception" + e.getLocalizedMessage());
                //deleted file if any exception occurred when deserialization
                File file = new File(tripFilePath);
                if (file.exists()) {
                    file.deleteOnExit();
                }
                Logger.logDetailed(true, TAG, "fetchExchangeData", "Trip File deleted - Filepath - " + tripFilePath);
            }

        } else {
            Logger.logDetailed(true, TAG, "fetchTripData", "Unable to find tripData file, returning null tripData");
        }
        return tripData;

    }

    /**
     * Sets rawDataPath and creates the CSV with its header on first use. When raw data is
     * disabled, the method returns before the path is set, leaving rawDataPath null.
     */
    public void initRawData() {
        try {
            Logger.logTaggedMessage(TAG, "initRawData", "Creating Raw Data File in the required format");
            if (!rawDataEnabled) {
                Logger.logTaggedMessage(TAG, "initRawData", "Raw Data switch not enabled. Not creating Raw Data File.");
                return;
            }
            rawDataPath = FilePaths.getGpsFilePath(tripId);
            File rawDataFile = new File(rawDataPath);
            if (!rawDataFile.getParentFile().exists()) {
                rawDataFile.getParentFile().mkdirs();
            }
            // The header is written only when this call creates the file, so an existing file
            // keeps its rows and never gets a second header.
            if (!rawDataFile.exists()) {
                if (rawDataFile.createNewFile()) {
                    // write initial header in file
                    appendToRawDataFile(getRawDataHeader());
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "initRawData", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same pattern as initRawData, but it sets processedGpsPath, which appendToProcessedFile and
     * writeProcessedGpsData rely on.
     */
    public void initFilteredGpsRawData() {
        try {
            Logger.logTaggedMessage(TAG, "initFilteredGPSRawData", "Creating processed GPS Data File in the required format");
            if (!rawDataEnabled) {
                Logger.logTaggedMessage(TAG, "initFilteredGPSRawData", "Raw Data switch not enabled. Not creating Raw Data File.");
                return;
            }
            processedGpsPath = FilePaths.getFilteredGpsFilePath(tripId);
            File filteredGpsFile = new File(processedGpsPath);
            if (!filteredGpsFile.getParentFile().exists()) {
                filteredGpsFile.getParentFile().mkdirs();
            }
            if (!filteredGpsFile.exists()) {
                if (filteredGpsFile.createNewFile()) {
                    // write initial header in file
                    appendToProcessedFile(getRawDataHeader());
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "initRawData", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Queues the append on the processed-GPS executor, which is separate from the raw-data
     * executor, so the two files are written independently.
     */
    public void appendToProcessedFile(String tripData) {
        FileLogger fLog = FileLogger.getLoggerWithExecutor(this.processedGpsPath, ExecutorRegistry.getProcessedGpsRawDataExecutor());
        fLog.writeAsync(tripData, true);
    }

    /**
     * Loads preamble points from their encrypted file only while the cached trip has none, so
     * repeated calls do not duplicate them. A null cache is left alone, so the trip has to be
     * loaded first.
     */
    public void updateTripWithResearchTrail() {
        if (tripData != null) {
            List<DEMSignificantLocation> tripPreambleList = tripData.getTripPreambleArray();
            if (tripPreambleList.size() == 0) {
                List<DEMSignificantLocation> preambleArray = getTrailsFromFile(preambleFilePath);
                if (preambleArray != null && preambleArray.size() > 0) {
                    tripPreambleList.addAll(preambleArray);
                }
                Logger.logDetailed(true, TAG, "updatedTripInfoWithResearchTrail", "Updated researchTrailList size after fetching it from file : " + tripPreambleList.size());
                tripData.setTripPreambleArray(tripPreambleList);
            }
        }
    }

    /***
     * Finishes the trip: commits it and removes the temporary trail, preamble and battery files.
     */
    public DEMTripInfo finishTrip(boolean isTripStopFlow, boolean isAutoStopFlow) {

        // The on-disk trail is loaded before the final commit so that the payload gets its points.
        // The trail, preamble and battery files are deleted only afterwards because commit2 reads
        // the battery file.
        Logger.logDetailed(true, TAG, "finishTrip", " finishTrip has been called");
        DEMTripInfo tripData = fetchOrCreateTripData();
        if (tripData == null) {
            Logger.logDetailed(true, TAG, "finishTrip", "Unable to finishTrip, tripData being null");
            return null;
        }
        if (tripData.getReferenceData() == null || tripData.getReferenceData().length() == 0) {
            // Fills in a blank reference from the client's app version before the final commit
            // serializes the trip.
            tripData.setReferenceData(DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAppVersion());
            Logger.logTaggedMessage(TAG, "finishTrip", "Fetching blank or null, picking saved ReferenceData from DataStore : " + tripData.getReferenceData());
        }
        try {
            // Fill up gpsTrailList here
            List<DEMSignificantLocation> trailPointsList = tripData.getGpsTrailArray();
            // The trail file is read only when the cached trail is empty, so points already cached
            // are not added a second time.
            if (trailPointsList.size() == 0) {
                if (gpsTrailsPath != null && gpsTrailsPath.length() > 0) {
                    Logger.logTaggedMessage(TAG, "finishTrip", "gpsTrailList has values, so adding. TripTrailPath is:" + gpsTrailsPath);
                    trailPointsList.addAll(getTrailsFromFile(gpsTrailsPath));
                } else {
                    Logger.logDetailed(true, TAG, "finishTrip", "gpsTrailList empty");
                }
            } else {
                Logger.logDetailed(true, TAG, "finishTrip", "gpsTrailList empty");
            }

        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "finishTrip", "Exception :" + e.getLocalizedMessage());

        }

        commit2(true, isTripStopFlow, isAutoStopFlow);


        try {
            if (gpsTrailsPath != null && gpsTrailsPath.length() > 0) {
                File fileTxt = new File(gpsTrailsPath);
                if (fileTxt.exists()) {
                    // An immediate delete is tried first; deleteOnExit is only the fallback when
                    // that delete fails.
                    if (!fileTxt.delete()) {
                        fileTxt.deleteOnExit();
                        Logger.logDetailed(true, TAG, "finishTrip", "Deleted the trials file after processing");
                    }
                } else {
                    Logger.logDetailed(true, TAG, "finishTrip", "trial file doesn't exist");
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "finishTrip", " Exception : " + e.getLocalizedMessage());
        }

        try {
            if (preambleFilePath != null && preambleFilePath.length() > 0) {
                File file = new File(preambleFilePath);
                if (file.exists()) {
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "finishTrip", " Exception : " + e.getLocalizedMessage());
        }

        // Deleting the battery events file after fetching battery events from the file.
        try {
            File batteryEventFile = new File(FilePaths.getBatteryEventInfoPath(context, tripId));
            if (batteryEventFile.exists()) {
                Logger.logDetailed(true, TAG, "finishTrip", "Deleting the battery events file  after processing - " + tripId);
                if (!batteryEventFile.delete()) {
                    batteryEventFile.deleteOnExit();
                }
            } else {
                Logger.logDetailed(true, TAG, "finishTrip", "battery events file doesn't exist " + tripId);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "finishTrip + " + tripId, " Exception : " + e.getLocalizedMessage());
        }

        Logger.logTaggedMessage(TAG, "finishTrip", " Trip trail path : " + gpsTrailsPath);

        // Returns the same cached object, which now also holds the trail points loaded above.
        return tripData;
    }

    /**
     * update tripdata object needs to reflect change to  temporray file
     *
     * @param recordedData
     * @param inComingCallEvents
     * @param batteryEvents
     * @param deKLocations
     * @param eventListeners
     * @param callData
     * @param collisionData
     * @param ignoredCallEvents
     * @param collisionV3Data
     */
    public TripUpload updateTripData(RecordedSample recordedData,
                                     List<CallEvent> inComingCallEvents,
                                     List<BatteryEvent> batteryEvents,
                                     List<LocationSample2> deKLocations,
                                     List<DataListener> eventListeners,
                                     List<CallEvent> callData,
                                     List<EventDetail> collisionData,
                                     List<CallEvent> ignoredCallEvents,
                                     List<EventDetail> collisionV3Data) {
        // Applies the end figures first, which also loads or creates the cached trip the later
        // steps use. It then adds trail points, collision lists, events and battery lines, runs an
        // intermediate commit, and writes raw samples last. Any exception stops the remaining
        // steps and is logged.
        Logger.logDetailed(true, TAG, "updateTripData", "updateTripData has been called");
        try {
            applyTripEndData(recordedData);
            addTripTrails(recordedData.getGpsTrails());

            // A null collision list keeps the previous set, while a non-null list replaces it,
            // even when empty.
            if (collisionData != null) {
                collisionEvents.clear();
                collisionEvents.addAll(collisionData);
            }

            if (collisionV3Data != null) {
                collisionV3Events.clear();
                collisionV3Events.addAll(collisionV3Data);
            }

            addEvents(eventListeners, inComingCallEvents, callData, ignoredCallEvents);
            addBatteryEvents(batteryEvents);

            commitTrip();
            // Raw samples are written after the commit, and writeRawData clears their list once
            // they are queued.
            writeRawData(deKLocations);

        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "updateTripData", "Exception :" + e.getLocalizedMessage());
        }

        return tripData;
    }

    /**
     * get Battery events from the battery info file
     *
     * @param context instance
     */
    public List<BatteryEvent> getBatteryEventsFromFile(Context context) {
        List<BatteryEvent> listOfBatteryEvents = new ArrayList<>();
        CipherInputStream cipherInputStream = null;
        BufferedReader br = null;
        String line;
        String[] batteryEventValues;

        try {
            File batteryEventFile = new File(FilePaths.getBatteryEventInfoPath(context, tripId));
            if (batteryEventFile.exists()) {
                cipherInputStream = CryptoUtils.instance.decryptStream(batteryEventFile, 9);
                br = new BufferedReader(new InputStreamReader(cipherInputStream));
                while ((line = br.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    batteryEventValues = line.split(",");
                    BatteryEvent batteryEvent = new BatteryEvent();
                    batteryEvent.setBatteryEventLocation(batteryEventValues[0] + "," + batteryEventValues[1]);
                    batteryEvent.setBatteryLevel(Float.parseFloat(batteryEventValues[2]));
                    batteryEvent.setBatteryChargingStatus(Boolean.parseBoolean(batteryEventValues[3]));
                    batteryEvent.setTimeStamp(batteryEventValues[4]);

                    listOfBatteryEvents.add(batteryEvent);
                }
            } else {
                Logger.logDetailed(true, TAG, "getBatteryEventsFromFile", "File does not exist");
            }

        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "getBatteryEventsFromFile", "Exception while decrypting the battery event file :" +
                    e.getLocalizedMessage());
        } finally {
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "getBatteryEventsFromFile", "IOException handling CipherInputStream : " + e.getLocalizedMessage());
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "getBatteryEventsFromFile", "IOException handling BufferedReader : " + e.getLocalizedMessage());
                }
            }
        }
        Logger.logTaggedMessage(TAG, "getBatteryEventsFromFile", "Event List : " + listOfBatteryEvents);
        return listOfBatteryEvents;

    }

    /**
     * Drops the cached trip and nulls the id and most paths, so methods that build files from
     * those fields have nothing to work with on this instance afterwards.
     */
    public void clearTripInfo() {
        try {
            Logger.logDetailed(true, TAG, "clearTripInfo", "clearTripInfo has been called");

            if (tripData != null) {
                tripData.setGpsTrailArray(null);
                tripData.setTripPreambleArray(null);
                tripData.setEventList(null);
            }

            tripData = null;
            timeZoneId = null;
            tripId = null;
            tripFilePath = null;
            gpsTrailsPath = null;
            preambleFilePath = null;
            unencryptedTripPath = null;
            // The map is shared, so clearing it forgets every cached FileLogger, not only this
            // trip's.
            Map<String, SoftReference<FileLogger>> instances = FileLogger.instances;
            if (instances != null) {
                instances.clear();
            }
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "clearTripInfo", "Exception: " + e.getLocalizedMessage());
        }

    }


    /**
     * Method used to delete the encrypted trip summary file.
     *
     * @param tripId current trip Id
     */
    public void deleteTrip(String tripId, boolean isTestTextNeeded) {
        // Side files are removed only when the encrypted trip file exists. The trail and preamble
        // paths come from the fields, while the battery and plain-copy paths are built from the
        // tripId argument.
        File tripFile = new File(tripFilePath);
        Logger.logDetailed(true, TAG, "deleteTrip", "" + tripFilePath);
        if (tripFile.exists()) {
            if (!tripFile.delete()) {
                tripFile.deleteOnExit();
            }

            File trailsFile = new File(gpsTrailsPath);
            if (trailsFile.exists()) {
                if (!trailsFile.delete()) {
                    trailsFile.deleteOnExit();
                }
            }

            File preambleFile = new File(preambleFilePath);
            if (preambleFile.exists()) {
                if (!preambleFile.delete()) {
                    preambleFile.deleteOnExit();
                }
            }

            File batteryEventFile = new File(FilePaths.getBatteryEventInfoPath(context, tripId));
            if (batteryEventFile.exists()) {
                if (!batteryEventFile.delete()) {
                    batteryEventFile.deleteOnExit();
                }
            } else {
                Logger.logDetailed(true, TAG, "deleteTrip", "battery events file doesn't exist " + tripId);
            }

            // The unencrypted copy is removed only on request, since it exists only when developer
            // mode and raw data were both on during a commit.
            if (isTestTextNeeded) {
                File unencryptedFile = new File(FilePaths.getUnencryptedTripFilePath(tripId));
                if (unencryptedFile.exists()) {
                    if (!unencryptedFile.delete()) {
                        unencryptedFile.deleteOnExit();
                    }
                }
            }
        }
    }

    /**
     * Method is used to write the trip data to the encrypted file
     *
     * @param tripDataStr tripData
     * @param filePath    filePath where data has to be stored
     */

    public boolean writeTripDataToFile(String tripDataStr, String filePath) {
        // Overwrites the file, with the second argument false rather than the true passed by the
        // appenders, using selector 1, which readDecryptedFile uses to read it back. Returns true
        // once the bytes are written, and an IOException while closing is only logged.
        File exportFile = new File(filePath);
        CipherOutputStream cipherOutputStream = null;
        try {

            if (!exportFile.getParentFile().exists()) {
                exportFile.getParentFile().mkdirs();
            }
            if (!exportFile.exists()) {
                exportFile.createNewFile();
            }
            cipherOutputStream = CryptoUtils.instance.encryptStream(exportFile,
                    false, 1);
            cipherOutputStream.write(tripDataStr.getBytes());

            return true;
        } catch (Exception e) {
            Logger.logDetailed(true, TAG, "writeTripDataToFile", "Exception :" + e.getLocalizedMessage());
        } finally {
            if (cipherOutputStream != null) {
                try {
                    // Closing finishes the cipher and writes the final encrypted block, so the
                    // file is complete only after this runs.
                    cipherOutputStream.close();
                } catch (IOException e) {
                    Logger.logDetailed(true, TAG, "writeTripDataToFile", "IOException :" + e.getLocalizedMessage());
                }
            }
        }
        return false;
    }

    /**
     * Returns false when raw data is off, when the list is null or empty, or when writing throws,
     * and true once the rows are queued.
     */
    public boolean writeProcessedGpsData(List<GpsFix> filteredGps) {
        if (!rawDataEnabled)
            return false;
        try {
            if (filteredGps == null || filteredGps.isEmpty()) {
                return false;
            }

            StringBuilder sb = new StringBuilder();
            for (GpsFix gpsFix : filteredGps) {

                long timeStamp = gpsFix.getGpsTime();
                // The received time is the same GPS time, and further down the nanosecond and
                // battery fields are written as 0.
                long timeReceived = gpsFix.getGpsTime();
                float gpsSpeed = gpsFix.getGpsSpeed();
                float verticalAccuracy = AppUtils.metersPerSecondToMph(gpsFix.getGpsSpeed());
                double altitude = gpsFix.getGpsAltitude();
                float bearing = gpsFix.getGpsBearing();
                float gpsAccuracy = gpsFix.getGpsAccuracy();
                double latitude = gpsFix.getLatitude();
                double longitude = gpsFix.getLongitude();
                long elapseRealTimeNanos = 0;
                float batteryLevel = 0;


                buildRawDataLine(timeStamp, timeReceived, gpsSpeed, verticalAccuracy, altitude, bearing, gpsAccuracy, latitude, longitude, elapseRealTimeNanos, batteryLevel, sb);

            }
            String tripDataString = sb.toString();
            if (!tripDataString.isEmpty()) {
                appendToProcessedFile(tripDataString);
                return true;
            }
        } catch (Exception e) {
            Logger.logTaggedMessage(TAG, "writeProcessedGpsData", "Error writing processed GPS file.");
        }
        return false;
    }

    public void commitTrip() {

        // Intermediate save: no final payload, no research data and no exchange callback.
        commit2(false, false, false);
    }


    /**
     * Changes only the cached trip; the value reaches the file on the next commit and is dropped
     * when no trip is loaded.
     */
    public void setMetadata(String metadata) {
        TripUpload currentTrip = tripData;
        if (currentTrip != null) {
            currentTrip.setMetadata(metadata);
        }
        Logger.logTaggedMessage(TAG, "setMetadataInManager", currentTrip != null ? metadata : " Unable to set as tripData is null : " + metadata);
    }

    /**
     * A null listener is ignored, so a listener once installed cannot be removed through this
     * method.
     */
    public void setDataExchangeListener(IDrivingEngineDataExchange listener) {
        if (listener != null) {
            dataExchangeListener = listener;
        }
    }
}
