/*
 * Static helpers for a trip and driving-event engine: device-state probes (battery, charger,
 * power, network, sensors, permissions, locale, notifications), time and unit formatting,
 * conversion of call events and trip records into reporting objects, and housekeeping of trip and
 * log files. The class keeps no instance state. Its one static field is a date formatter reused by
 * the location line writer. Lasting state, such as sensor-support flags, the device country and
 * the last battery level, lives in DataStore2 or in preferences. Missing sensors, bad
 * configuration and low notification priority are reported by publishing a DEMError through
 * ErrorManager rather than by throwing. Deletions that may touch many files run on newly started
 * threads, so callers return before the work is done.
 */
package trip;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.EventDetail;
import com.google.android.gms.common.GoogleApiAvailability;

import app.analytics2.AnalyticsConfig;
import app.trip3.DefaultPrefs;
import app.trip3.ErrorManager;
import app.trip3.Logger;
import app.trip3.TripFileLister;
import app.collision.config.DistractedDrivingConfigStore;
import app.collision.config.InternalConfiguration;
import app.collision.config.InternalConfigurationManager;
import app.crypto.CryptoUtils;
import app.location.LocationSample2;
import app.sensing.CallEvent;
import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.storage2.StoredFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AppUtils {

    /**
     * Shared formatter used by getUtcTime. No time zone is set on it, so it formats in the JVM
     * default zone, and every call to formatLocation reuses this same instance.
     */
    private static SimpleDateFormat dateFormat = getDateFormat("yyyy-MM-dd HH:mm:ss Z");

    /**
     * Checks if the device has location permission.
     *
     * @return True if the device has location permission, False otherwise.
     */
    public static boolean hasLocationPermission() {
        // Above Pie, that is API 29 and later, background location is a separate runtime
        // permission, so both it and fine location must be granted. On older releases fine
        // location alone is enough. The context comes from the engine manager, not from a
        // parameter.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return hasPermission("android.permission.ACCESS_BACKGROUND_LOCATION", DEMDrivingEngineManager.getContext())
                    && hasPermission("android.permission.ACCESS_FINE_LOCATION", DEMDrivingEngineManager.getContext());
        } else {
            return hasPermission("android.permission.ACCESS_FINE_LOCATION", DEMDrivingEngineManager.getContext());
        }
    }

    /**
     * Checks if the battery level is safe.
     *
     * @param context The context of the application.
     * @return True if the battery level is safe, False otherwise.
     */
    public static boolean isBatterySafe(Context context) {
        if (context != null) {
            // getBatteryLevel also writes this reading to preferences. When the sticky battery
            // intent is unavailable, it falls back to the last stored value, with 5 as the
            // default.
            int batteryLevel = getBatteryLevel(context);
            // A battery level of zero is treated as safe
            if(batteryLevel == 0) {
                return true;
            }
            else {
                // The minimum depends on charging state. With a charging minimum of 10 and an
                // unplugged minimum of 20, a 15 percent reading is safe while charging and unsafe
                // while unplugged. Both thresholds are read fresh from AutoStopConfig on each
                // call.
                if (isChargerConnected(context)) {
                    if (batteryLevel >= AutoStopConfig.getConfiguration().getMinBatteryLevelWhileCharging()) {
                        return true;
                    }
                    Logger.logTaggedMessage("UTS", "isBatterySafe charger connected", "UNSAFE! current: " + batteryLevel + ", " +
                            "getMinBatteryLevelWhileCharging:" + AutoStopConfig.getConfiguration().getMinBatteryLevelWhileCharging());
                } else {
                    if (batteryLevel >= AutoStopConfig.getConfiguration().getMinBatteryLevelWhileUnPlugged()) {
                        return true;
                    }
                    Logger.logTaggedMessage("UTS", "isBatterySafe charger not connected", "UNSAFE! current: " + batteryLevel + ", " +
                            "getMinBatteryLevelWhileUnPlugged:" + AutoStopConfig.getConfiguration().getMinBatteryLevelWhileUnPlugged());
                }
                return false;
            }
        }
        // Without a context the battery cannot be read, so the check lets the caller go ahead.
        Logger.logDetailed(true, "UTS", "isBatterySafe ", "context == null, Assuming safe");
        return true;
    }

    /**
     * Checks if the notification is blocked.
     *
     * @param context The context of the application.
     * @return True if the notification is blocked, False otherwise.
     */
    public static boolean isNotificationBlocked(Context context) {
        // Below Oreo this always reports not blocked, since only the Oreo-and-later path asks
        // NotificationManagerCompat.
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Checks if the charger is connected.
     *
     * @param context The context of the application.
     * @return True if the charger is connected, False otherwise.
     */
    public static boolean isChargerConnected(Context context) {
        try {
            // Registering a null receiver for the sticky battery broadcast just returns the last
            // battery intent without subscribing, so nothing needs to be unregistered.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                // "Connected" is judged from the charging status, not the plug type. A plugged-in
                // phone whose status reads discharging or not charging counts as disconnected, and
                // any exception falls through to false.
                int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                return (plugged == BatteryManager.BATTERY_STATUS_CHARGING || plugged == BatteryManager.BATTERY_STATUS_FULL);
            }
        } catch (Exception e) {
            Logger.logMessage("UTS", "isChargerConnected : Exception : " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Checks if the battery level is safe at a certain level.
     *
     * @param context The context of the application.
     * @param batteryLevel The current battery level.
     * @return True if the battery level is safe, False otherwise.
     */
    public static boolean isBatterySafeAtLevel(Context context, int batteryLevel) {

        // A battery level of zero is treated as safe
        if(batteryLevel == 0) {
            // Here the caller supplies the level, and the zero shortcut is checked before the
            // context. A zero level therefore counts as safe even with a null context.
            Logger.logTaggedMessage("UTS", "isBatterySafe ", "batteryLevel == 0, Assuming safe");
            return true;
        }

        if (context != null) {

            // Same two-threshold rule as isBatterySafe; only the source of the level differs.
            if (isChargerConnected(context)) {
                if (batteryLevel >= AutoStopConfig.getConfiguration().getMinBatteryLevelWhileCharging()) {
                    return true;
                }
                Logger.logTaggedMessage("UTS","isBatterySafe charger connected","UNSAFE! current: "+batteryLevel+", " +
                            "getMinBatteryLevelWhileCharging:"+AutoStopConfig.getConfiguration().getMinBatteryLevelWhileCharging());
            } else {
                if (batteryLevel >= AutoStopConfig.getConfiguration().getMinBatteryLevelWhileUnPlugged()) {
                    return true;
                }
                Logger.logTaggedMessage("UTS","isBatterySafe charger not connected","UNSAFE! current: "+batteryLevel+", " +
                            "getMinBatteryLevelWhileUnPlugged:"+AutoStopConfig.getConfiguration().getMinBatteryLevelWhileUnPlugged());
            }
            return false;
        }
        Logger.logDetailed(true, "UTS", "isBatterySafe ", "context == null, Assuming safe");
        return true;
    }

    /**
     * Checks if trip detection is enabled.
     *
     * @param context The context of the application.
     * @return True if trip detection is enabled, False otherwise.
     */
    public static boolean isTripDetectionEnabled(Context context) {
        InternalConfiguration internalConfiguration = InternalConfigurationManager.getInternalConfiguration(context);
        // Both the web-services flag and the collision high-frequency upload flag must be on; if
        // either is off, trip detection is off.
        return internalConfiguration.isWebServicesEnabled() && internalConfiguration.isCollisionHFUploadEnabled();
    }

    /**
     * Checks if a sensor is available.
     *
     * @param context The context of the application.
     * @param sensorType The type of the sensor.
     * @param checkSensorAvailability A boolean flag indicating whether to report a missing sensor.
     * @return True if the sensor is available, False otherwise.
     */
    public static boolean isSensorAvailable(Context context, int sensorType, boolean checkSensorAvailability) {

        // Results are cached in DataStore2, and a found sensor sets its availability flag. For the
        // accelerometer and gravity cases a "support verified" flag is set on every pass, found or
        // not. The missing-sensor warning is published only while that flag is still false, so
        // each warning goes out at most once. Gyroscope and barometer have no warning path, and
        // any other sensor type returns false with nothing stored.
        if (context == null) {
            return false;
        }
        boolean sensorAvailability = false;
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return false;
            }
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                        sensorAvailability = true;
                        // The flag is written only when it is still false, which avoids a store
                        // write on repeat calls.
                        if (!DataStore2.isAccelerometerSensorAvailable(context)) {
                            DataStore2.setAccelerometerSensorAvailable(context, true);
                        }
                    } else {
                        if (checkSensorAvailability && !DataStore2.isCollisionSupportVerified(context)) {
                            reportMissingSensor("WARNING: Accelerometer sensor is unavailable. Hence this device does not support collision event detection.", 99991);

                            Logger.logDetailed(true, "UTS", "isSensorAvailable", "collision sensor not available");
                        }
                    }
                    // Set after the warning check, so the first call that finds no accelerometer
                    // still reports it; later calls see the flag and stay silent.
                    DataStore2.setCollisionSupportVerified(context, true);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
                        sensorAvailability = true;
                        if (!DataStore2.isGyroscopeSensorAvailable(context)) {
                            DataStore2.setGyroscopeSensorAvailable(context, true);
                        }
                    }
                    break;
                case Sensor.TYPE_PRESSURE:
                    if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
                        sensorAvailability = true;
                        if (!DataStore2.isBarometerSensorAvailable(context)) {
                            DataStore2.setBarometerSensorAvailable(context, true);
                        }
                    }
                    break;
                case Sensor.TYPE_GRAVITY:
                    if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
                        sensorAvailability = true;
                        if (!DataStore2.isGravitySensorAvailable(context)) {
                            DataStore2.setGravitySensorAvailable(context, true);
                        }
                    } else {
                        if (checkSensorAvailability && !DataStore2.isPhoneMovementSupportVerified(context)) {
                            String message = "WARNING: Gravity sensor is unavailable. Hence this device does not support Phone Movement Event detection.";
                            reportMissingSensor(message, 99992);

                            Logger.logDetailed(true, "UTS", "isSensorAvailable", "gravity sensor not available");

                        }
                    }
                    // Same as the accelerometer case: marks phone-movement support as checked so
                    // the gravity warning is not repeated.
                    DataStore2.setPhoneMovementSupportVerified(context, true);
                    break;
            }
            return sensorAvailability;
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "isSensorAvailable", e.getLocalizedMessage());
            return sensorAvailability;
        }
    }

    /**
     * Returns the current idle state of the device.
     *
     * @param context The context of the application.
     * @return 1 if the device is in idle mode, 0 otherwise, -1 if the state can't be read.
     */
    public static int getDeviceIdleState(Context context) {
        // Three-valued result: 1 for idle (Doze), 0 for not idle, and -1 when there is no context
        // or no power service.
        int idleState = -1;

        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (powerManager.isDeviceIdleMode()) {
                    idleState = 1;
                } else {
                    idleState = 0;
                }
            }
        }
        return idleState;
    }


    /**
     * This function checks if the GPS sensor is available on the device.
     *
     * @param context The context of the application.
     * @param checkGpsSensorAvailability A boolean flag indicating whether to report if GPS sensor is missing.
     * @return True if the GPS sensor is available, False otherwise.
     */
    public static boolean isGpsSensorAvailable(Context context, boolean checkGpsSensorAvailability) {
        if (context == null) {
            return false;
        }
        // Only the declared system feature is checked, not whether location is switched on;
        // getLocationMode reports that.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            return true;
        }
        // Unlike the accelerometer and gravity checks, nothing is stored here. On a device without
        // GPS, error 99990 is published on every call that passes true.
        if (checkGpsSensorAvailability) {
            String errorScenario = "WARNING: GPS sensor is unavailable. Hence Driving Engine will be disabled";
            reportMissingSensor(errorScenario, 99990);

            Logger.logDetailed(true, "UTS", "isGPSSensorAvailable", "Gps sensor not available");
        }
        return false;
    }

    /**
     * This function checks if the device's locale is set to the United States.
     *
     * @param context The context of the application.
     * @return True if the device's locale is the United States, False otherwise.
     */
    public static boolean isLocaleUsa(Context context) {

        // No location sample is passed, so the country comes from the locale alone. The value
        // stored by setDeviceLocale is the fallback when that is empty. Both the two-letter and
        // three-letter codes for the United States are accepted, ignoring case.
        String returnLocale = getDeviceCountry(context, null);

        if (TextUtils.isEmpty(returnLocale)) {
            returnLocale = DataStore2.getDeviceLocale(context);
        }
        boolean retVal = false;
        if ("US".equalsIgnoreCase(returnLocale) || "USA".equalsIgnoreCase(returnLocale)) {
            retVal = true;
        }
        Logger.logDetailed(true, "UTS", "isLocaleUSA", "deviceLocale : isLocaleUSA :" + returnLocale + ", " + retVal);
        return retVal;
    }

    /**
     * This function checks if a character sequence is null or empty.
     *
     * @param obj The character sequence to check.
     * @return True if it is null or empty, False otherwise.
     */
    public static boolean isNullOrEmpty(final CharSequence obj) {
        return obj == null || obj.length() == 0;
    }

    /**
     * This function checks if network is available or not
     *
     * @param context The context of the application.
     * @return True if network is available, False otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean retVal = false;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Only Wi-Fi and mobile connections count; a connected network of another
                        // type, such as Ethernet, gives false.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            retVal = true;
                        }
                    }
                }

            } catch (Exception e) {
                Logger.logDetailed(true, "UTS", "isNetworkAvailable", "Exception :" + e.getLocalizedMessage());
            }
        }
        return retVal;
    }

    /**
     * This function checks if a list is null or empty.
     *
     * @param list The list to check.
     * @return True if the list is null or empty, False otherwise.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * This function checks if the power save mode of the device is turned on or not
     *
     * @param context The context of the application.
     * @return True if power save mode is turned on, False otherwise.
     */
    public static boolean isPowerSaveModeOn(Context context) {

        // Outside developer mode the real power-save state is never queried and false is returned.
        // In developer mode the result is also logged and broadcast through
        // logUserFriendlyMessage.
        if (AutoStopConfig.getConfiguration().isDeveloperModeEnabled()) {
            boolean isPowerSaveMode;
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isPowerSaveMode = powerManager.isPowerSaveMode();
            Logger.logDetailed(true, "UTS", "isPowerSaveModeCheck", "Battery saver mode turned : " + isPowerSaveMode);
            AppUtils.logUserFriendlyMessage("Battery saver mode turned : " + isPowerSaveMode + "\n",context);
            return isPowerSaveMode;
        }

        return false;
    }

    /**
     * This function returns a speed category based on the input speed
     *
     * @param speed The speed to categorize.
     * @return The speed category.
     */
    public static int getSpeedCategory(float speed) {

        // The lower bound of each band is exclusive: 165.1 gives 0, 165.0 gives 1, and 65.0 gives
        // 2. Higher speeds get smaller category numbers, and the input is used without unit
        // conversion.
        if (speed > 165.0f) {
            return 0;
        } else if ((speed > 65.0f) && (speed <= 165.0f)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Returns the importance of the notification's channel on Android Oreo and above, otherwise the notification priority.
     *
     * @param notification The notification for which the importance is to be determined.
     * @param context The context of the application.
     * @return The importance of the notification.
     */
    public static int getNotificationImportance(Notification notification, Context context) {
        // On Oreo and later the notification's priority gives way to its channel's importance, so
        // the channel is looked up by id. Older releases use the notification's own priority
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(notification.getChannelId());
            return notificationChannel.getImportance();
        } else {
            return notification.priority;
        }

    }

    /**
     * This function returns the size of a file in kilobytes
     *
     * @param resultFile The file whose size is to be determined.
     * @return The size of the file in kilobytes.
     */
    public static long getFileSizeKb(File resultFile) {

        long fileSizeKb = 0;
        if (resultFile != null) {
            long fileSize = resultFile.length();
            // Integer division truncates: 1500 bytes gives 1 and 1023 bytes gives 0. A missing
            // file has length 0 and also gives 0.
            if (fileSize > 0) {
                fileSizeKb = fileSize / 1024;
            }
        }
        return fileSizeKb;
    }
    /**
     * Maps numeric activity codes to lowercase labels. Code 4 and any other unlisted value give
     * "unknown".
     */
    public static String getActivityName(int activityType)
    {
        String activityName;

        switch (activityType){
            case 0 :
                activityName = "in_vehicle";
                break;
            case 1 :
                activityName = "on_bicycle";
                break;
            case 2 :
                activityName = "on_foot";
                break;
            case 5 :
                activityName = "tilting";
                break;
            case 3 :
                activityName = "still";
                break;
            default :
                activityName = "unknown";
                break;
        }
        return activityName;
    }

    /**
     *
     * @param format The date format to be applied on the current date.
     * @return The formatted current date.
     */
    public static String formatCurrentTime(String format){
        // A new formatter is built on every call, using AnalyticsConfig's locale and the default
        // time zone.
        SimpleDateFormat dateFormat = AppUtils.getDateFormat(format);
        return dateFormat.format(new Date());
    }
    public static void deleteTempUploadLogFile() {
        try {
            File tempUploadCoreEngineLog = new File(FilePaths.getTempUploadLogsPath());
            // After the file is gone its parent directory is removed too. File.delete only
            // succeeds on an empty directory, so a parent that still holds other files stays.
            if (tempUploadCoreEngineLog.exists()) {
                tempUploadCoreEngineLog.delete();
                if (tempUploadCoreEngineLog.getParentFile().exists()) {
                    tempUploadCoreEngineLog.getParentFile().delete();
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "deleteTempUploadCoreEngineLogFile", "Exception: " + e.getLocalizedMessage());
        }
    }

    public static void backupDeleteFiles(final Context context) {
        try {
            Logger.logDetailed(true, "UTS", "backupDeleteFile", "");
            // The un-uploaded trip list is cleared before any file is touched, so it is already
            // empty while the deletion thread is still running.
            DefaultPrefs.putPreference(context, "unUploadedTripList","");
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Listing and deletion run on the new thread. An exception there is not caught
                    // by the outer try, which only guards starting the thread.
                    Map<String, StoredFile> fileList = TripFileLister.listTripFiles(DataStore2.getApplicationPath(context));

                    Iterator<StoredFile> itr = fileList.values().iterator();

                    while (itr.hasNext()) {
                        StoredFile filename = itr.next();
                        // Delete all files
                        Logger.logDetailed(true, "UTS", "backupDeleteFile", "Deleting File - " + filename.getFile().getAbsolutePath());
                        // Every file the lister returns is deleted, not only uploaded ones; a
                        // failed delete is only logged.
                        boolean fileStatus = filename.getFile().delete();
                        Logger.logDetailed(true, "UTS", "backupDeleteFile", "File Deletion status  for File - "+filename.getFile().getAbsolutePath() + "   ==  "+fileStatus);
                    }
                }
            });
            thread.start();

        } catch (Exception | Error e) {
            Logger.logDetailed(true, "UTS", "backupDeleteFile", "Exception :" + e.getLocalizedMessage());
        }
    }


    public static void setDeviceLocale(Context context, LocationSample2 locationSample) {
        // Passing the location sample lets getDeviceCountry fall back to reverse geocoding. An
        // empty string is stored when every source fails.
        String deviceCountry = getDeviceCountry(context, locationSample);

        DataStore2.setDeviceLocale(context, deviceCountry);
    }

    private static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
        // Only this level is created with mkdir; deeper levels are created as copyFileOrDirectory
        // recurses into each child.
        if (!targetLocation.exists()) {
            targetLocation.mkdir();
        }

        // Each entry goes through copyFileOrDirectory, which calls back here for subdirectories,
        // giving a depth-first recursive copy.
        for (String s : sourceLocation.list()) {
            copyFileOrDirectory(new File(sourceLocation, s), new File(targetLocation, s));
        }
    }
    public static boolean hasPermission(String permission, Context context) {
        boolean status = false;

        try {
            // Any exception from the check, such as one caused by a null context, is logged and
            // treated as not granted.
            status = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "hasPermission", "Exception: " + e.getLocalizedMessage());
        }
        return status;
    }


    /**
     * @param format Date format
     * @return SimpleDateFormat with format as "format"
     */
    public static SimpleDateFormat getDateFormat(String format) {
        // Every formatter in this class comes from here, so they all share AnalyticsConfig's
        // locale. createDateFormat fills in defaults for an empty pattern or a null locale.
        return createDateFormat(format, AnalyticsConfig.locale);
    }



    /**
     * Deletes the hidden trip files that are already uploaded to the server.
     */
    public static void deleteUploadedTrips() {
        // Hidden files are the ones deleteUploadedTripJson renamed with a leading dot after
        // upload; visible trip files are left alone.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logTaggedMessage("UTS", "deleteUploadedTrips", "deleteUploadedTrips has been called");
                    File releaseModeFolder = new File(FilePaths.getReleaseModeFolder());
                    if (releaseModeFolder.exists()) {
                        File[] filesList = releaseModeFolder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // The name is lowercased before the suffix test, so ".JSON" also
                                // matches.
                                return name.toLowerCase().endsWith(".json");
                            }
                        });
                        if(filesList != null && filesList.length > 0) {
                            for (File tripFileToDelete : filesList) {
                                if (tripFileToDelete.isHidden()) {
                                    if (tripFileToDelete.delete()) {
                                        Logger.logDetailed(true, "UTS", "deleteUploadedTrips", "Deleted " + tripFileToDelete.getName());
                                    } else {
                                        Logger.logDetailed(true, "UTS", "deleteUploadedTrips", "Pending to delete " + tripFileToDelete.getName());
                                        // A file that cannot be deleted now is queued for deletion
                                        // when the JVM exits.
                                        tripFileToDelete.deleteOnExit();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logDetailed(true, "UTS", "deleteUploadedTrips", "Exception :" + e.getLocalizedMessage());
                }
            }
        });
        thread.start();
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);
        // Copies in 1 KB chunks until read stops returning bytes; an existing destination file is
        // overwritten.
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
    public static void sendLogMessageBroadcast(String message, Context context) {
        try {
            // Sent through LocalBroadcastManager, so only receivers in this process registered for
            // the "LogMessage" action get it, with the text under the "message" extra.
            Intent intent = new Intent("LogMessage");
            // add data
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "sendMessageBroadcast", "Exception: " + e.getLocalizedMessage());
        }
    }

    public static boolean isAppAutoRevokeWhitelisted(Context context) {
        boolean isAppAutoRevokeWhitelisted = false;
        // Below Android 11 the auto-revoke setting does not exist and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PackageManager packageManager = context.getPackageManager();
            isAppAutoRevokeWhitelisted = packageManager.isAutoRevokeWhitelisted();
        }
        return isAppAutoRevokeWhitelisted;
    }
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(DEMDrivingEngineManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            androidId = null + androidId;

        }

        return androidId;
    }

    public static synchronized void checkReferenceData(Context context) {
        InternalConfiguration internalConfiguration = InternalConfigurationManager.getInternalConfiguration(context);
        // Checked only when web services are on. A null or blank app version in the client details
        // means reference data was never set, and warning 60011 is published; the engine is not
        // stopped. The method is synchronized on the class, so concurrent calls do not interleave.
        if (internalConfiguration.isWebServicesEnabled()) {
            if (DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAppVersion() == null || DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getAppVersion().trim().length() == 0) {
                ErrorManager.getInstance().publishError(new DEMError("ErrorServiceInfo", 60011, "Warning: Reference data not set. You must set the reference data before calling startEngine()"));

                Logger.logDetailed(true, "UTS", "checkReferenceData", "Reference Data is empty");
            }
        }
    }
    public static void publishJsonError(String message){
        // Published under the trip-configuration category with code 30003, and the same text goes
        // to the detailed log.
        DEMError demError = new DEMError("ErrorTripConfiguration", 30003, "Invalid JSON: " + message);
        ErrorManager.getInstance().publishError(demError);
        Logger.logDetailed(true, "UTS", "publishJsonError", "Error Category: ErrorTripConfiguration Error Code: 30003  Error message: Invalid JSON: " + message);
    }

    /**
     * Gets the operating system version.
     *
     * @return the operating system version
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {
                // Only the active network is checked, so a Wi-Fi link that is not the default
                // network gives false.
                final boolean isWiFi = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
                return isWiFi;
            }
        }
        return false;
    }

    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    public static String getAdId(Context context)
    {
        String retVal = null;
        // A missing or empty stored ad id gives null rather than an encrypted empty string.
        String adId = DefaultPrefs.getPreference(context, "adId","");
        if(!TextUtils.isEmpty(adId))
        {
            retVal = CryptoUtils.instance.encryptString(adId, 6);
        }
        return retVal;
    }
    public static long getMillisSinceLastEvent(Context context) {
        // Subtracts the stored last-update time from the wall clock. hasIdleTimeElapsed compares
        // this against a limit set in minutes.
        return System.currentTimeMillis() - DataStore2.getLastUpdatedTime(context);
    }

    public static String removeUnderscores(String dataString)
    {
        // Null and empty input both give "", so callers never get null back.
        if(!TextUtils.isEmpty(dataString)){
            return dataString.replace("_", "");
        }else{
            return "";
        }
    }
    public static double roundTo(double value, int decimals) {

        // Truncates toward zero instead of rounding. roundTo(2.678, 2) computes 267.8, casts it to
        // 267 and returns 2.67; roundTo(-2.678, 2) returns -2.67.
        double multiple = Math.pow(10, decimals);
        return (int) (value * multiple) / multiple;
    }


    public static int getAppExitReason(Context context) {
        // The value stays -1 when the list is empty or the reason matches none of the cases below.
        int exitReason = -1; // -1 can be used to handle exit reason don't belong here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Logger.logTaggedMessage("UTS", "getAppExitReason", "VERSION.SDK_INT < R: exitReason=" + exitReason);
            return exitReason;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A pid of 0 and a maxNum of 0 ask for records of every process with no count limit. Only
        // the first record in the returned list is used.
        List<ApplicationExitInfo> exitInfoList = activityManager.getHistoricalProcessExitReasons(null, 0, 0);
        if (exitInfoList != null && exitInfoList.size() > 0) {
            ApplicationExitInfo exitInfo = exitInfoList.get(0);
            // Maps the system exit reason to the engine's own negative codes
            switch (exitInfo.getReason()) {

                case ApplicationExitInfo.REASON_ANR:
                    exitReason = -11;
                    break;
                case ApplicationExitInfo.REASON_CRASH:
                    exitReason = -12;
                    break;
                case ApplicationExitInfo.REASON_CRASH_NATIVE:
                    exitReason = -13;
                    break;
                case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                    exitReason = -14;
                    break;
                case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                    exitReason = -15;
                    break;
                case ApplicationExitInfo.REASON_EXIT_SELF:
                    exitReason = -16;
                    break;
                case ApplicationExitInfo.REASON_FREEZER:
                    exitReason = -17;
                    break;
                case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                    exitReason = -18;
                    break;
                case ApplicationExitInfo.REASON_LOW_MEMORY:
                    exitReason = -19;
                    break;
                case ApplicationExitInfo.REASON_OTHER:
                    exitReason = -20;
                    break;
                case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                    exitReason = -21;
                    break;
                case ApplicationExitInfo.REASON_SIGNALED:
                    exitReason = -22;
                    break;
                case ApplicationExitInfo.REASON_UNKNOWN:
                    exitReason = -23;
                    break;
                case ApplicationExitInfo.REASON_USER_REQUESTED:
                    exitReason = -24;
                    break;
                case ApplicationExitInfo.REASON_USER_STOPPED:
                    exitReason = -25;
                    break;
            }
        }
        Logger.logTaggedMessage("UTS", "getAppExitReason", "Exit Reason: " + exitReason);
        return exitReason;
    }

    public static float metersPerSecondToMph(double meterPerSecond) {
        // One m/s is 2.23694 mph, so 10 m/s gives 22.3694. The product is narrowed to float.
        float mph = (float) (meterPerSecond * 2.23694);
        return mph;
    }
    public static String getVersionDigits(){
        // Strips everything but digits from the built-in version name, so "3.13.1" becomes "3131".
        // The separators are lost, so different versions can collapse to the same string.
        String version = AppUtils.getVersionName();
        String pattern = "[^0-9]"; // matches any character that is not a digit
        String output = version.replaceAll(pattern, ""); // replaces all non-digit characters with an empty string
        return output;
    }

    public static float metersToMiles(float meters) {
        // Converts through kilometres: 1609 m is 1.609 km, times 0.621371 gives about 0.99979
        // miles.
        float miles =  (meters / 1000) * 0.621371f;
        return miles;
    }


    @SuppressLint("WrongConstant")
    public static int getAppStandbyBucket(Context context){
        // Returns -1 below Pie, with no context, or when the usage-stats service is missing.
        // Otherwise it returns the platform's bucket constant.
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if(usageStatsManager != null)
            return usageStatsManager.getAppStandbyBucket();
        }
        return -1;
    }


    public static int mapActivityType(int activityType) {
        // Codes 1, 2 and 4 are renumbered to 3, 1 and 2. The listed three- and five-digit codes
        // pass through unchanged, and anything else, including 3, becomes 0. So mapActivityType(4)
        // is 2 and mapActivityType(101) is 101.
        int type = 0;
        switch (activityType){

            case 1 :
                type = 3;
                break;

            case 2 :
                type = 1;
                break;

            case 4 :
                type = 2;
                break;

            case 101:
                type = 101;
                break;

            case 102:
                type = 102;
                break;

            case 201:
                type = 201;
                break;

            case 10104:
                type = 10104;
                break;

            case 10103:
                type = 10103;
                break;

            case 103:
                type = 103;
                break;

            case 105:
                type = 105;
                break;

            case 106:
                type = 106;
                break;

            case 10401:
                type = 10401;
                break;

            case 202:
                type = 202;
                break;

            default:
                type = 0;
                break;
        }

        return type;
    }
    public static String getCurrentTimeW3C() {
        // "---" marks failure, the same marker getTimeW3C uses.
        String currentTimeStampInUTC = "---";
        try {
            // Only the instant is taken from the UTC calendar. getTimeW3C formats with its own
            // formatter in the default time zone, so the offset in the result is the device's, not
            // UTC.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), AnalyticsConfig.locale);
            currentTimeStampInUTC = getTimeW3C(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        } catch (Exception e) {
            Logger.logTaggedMessage("UTS","getCurrentTimeStampInW3C","Exception :"+e.getLocalizedMessage());
        }
        return currentTimeStampInUTC;
    }

    public static int getBatteryLevelFromIntent(Intent intent) {
        // Returns -1 for a null intent or on an exception. Scaling example: level 45 on a scale of
        // 50 gives 0.9, times 100 is 90.
        int batteryLevel = -1;
        if(intent != null) {
            try {
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryLevel = (int) (((float) level / scale) * 100.0f);
            }catch (Exception e){
                Logger.logDetailed(true, "UTS", "getBatteryLevelFromIntent", "Exception :" + e.getLocalizedMessage());
            }
        }else{
            Logger.logDetailed(true, "UTS", "getBatteryLevelFromIntent", "Intent is null");
        }
        return batteryLevel;
    }
    public static String getFullVersionName() {
        String version = getVersionName();
        // The build suffix is added only when developer mode is on and the package is the test
        // engine's; any other build gets the plain version name.
        if(AutoStopConfig.getConfiguration().isDeveloperModeEnabled() && isTestEngine()){
            version += "_" + 202303291 + "_8ada0912b";
        }

        return version;
    }

    /**
     * Constructs a long object from the given date time formatted string and pattern.
     *
     * @param date Date Time format.
     * @param formatPattern yyyy-MM-dd HH:mm:ss Z
     * @return long value if the input is not null/empty. else, returns 0.
     */
    public static long parseTimeString(String date, String formatPattern) {
        long retValue = 0;
        // Null or empty input returns 0, and so does any parse failure, so 0 cannot be told apart
        // from a real epoch-zero time.
        if (!TextUtils.isEmpty(date)) {

            SimpleDateFormat formatter = getDateFormat(formatPattern);
            try {
                formatter.applyPattern(formatPattern);
                Date parsedDate = formatter.parse(date);
                retValue = parsedDate.getTime();
            }catch (Exception e) {
                Logger.logDetailed(true, "UTS", "getTimeFromString", "Exception :" + e.getLocalizedMessage());
            }
        }
        return retValue;
    }
    public static String getApplicationName(Context context) {
        // Every missing piece, whether no context, no package manager or an unknown package, ends
        // in an empty string rather than null.
        final PackageManager pm = context != null ? context.getPackageManager() : null;
        ApplicationInfo ai = null;
        try {
            ai = pm != null ? pm.getApplicationInfo(context.getPackageName(), 0) : null;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.logDetailed(true,"UTS", "getApplicationName", "Exception: " + e.getLocalizedMessage());
        }
        return (String) (ai != null && pm != null ? pm.getApplicationLabel(ai) : "");
    }

    public static DEMEventInfo convertPhoneEvent(CallEvent phoneEvent) {
        // Copies call-event fields into event-info fields as mapped below, with timestamps
        // formatted by getTimeW3C in the device zone. The whole copy sits in one try. If any
        // getter or the Float.valueOf parse throws, fields already set are kept and the rest keep
        // their defaults.
        DEMEventInfo tripEventInfo = new DEMEventInfo();
        try {
            tripEventInfo.setEventType(AppUtils.mapActivityType(phoneEvent.getCallType()));
            tripEventInfo.setEventStartTime(getTimeW3C(phoneEvent.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            tripEventInfo.setEventEndTime(getTimeW3C(phoneEvent.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            tripEventInfo.setEventStartLocation(phoneEvent.getStartCoordinates());
            tripEventInfo.setEventEndLocation(phoneEvent.getEndCoordinates());
            tripEventInfo.setGpsStrength(phoneEvent.getSensorAccuracy());
            tripEventInfo.setSensorType(phoneEvent.getHandsFreeFlag());
            tripEventInfo.setSampleSpeed(Float.valueOf(phoneEvent.getEndAddress()));
            tripEventInfo.setMilesDriven(phoneEvent.getAverageGyro());
            tripEventInfo.setEventDuration(phoneEvent.getDistance() / 1000.0);
            tripEventInfo.setTripID(phoneEvent.getId());
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "convertPhoneEventToTripEventInfo", "Exception: " + e.getLocalizedMessage());
        }
        return tripEventInfo;
    }
    public static String getPackageName2() {
        // Without an engine context a fixed package name is returned; isTestEngine compares
        // against this result.
        if(DEMDrivingEngineManager.getContext()!= null) {
            return DEMDrivingEngineManager.getContext().getPackageName();
        }else {
            return "com.selrator.coreEngine";
        }
    }
    public static DEMEventInfo convertToTripEventInfo(CallEvent phoneEvent, String timeZone) {
        DEMEventInfo tripEventInfo = new DEMEventInfo();
        // These three fields need no parsing and are set before the guarded conversions below.
        tripEventInfo.setEventType(AppUtils.mapActivityType(phoneEvent.getCallType()));
        tripEventInfo.setGpsStrength(phoneEvent.getSensorAccuracy());
        tripEventInfo.setSensorType(phoneEvent.getHandsFreeFlag());
        try{
        // Each string-to-float conversion has its own try, so one malformed value skips only its
        // own field. Empty strings are skipped without parsing.
        if (!TextUtils.isEmpty(phoneEvent.getEndAddress())) {
                tripEventInfo.setSampleSpeed(Float.parseFloat(phoneEvent.getEndAddress()));
        }
        } catch (NumberFormatException e) {
            Logger.logDetailed(true, "UTS", "convertToTripEventInfo", "Number Format Exception while fetching sampleSpeed :" + e.getLocalizedMessage());
        }
        try {
            if (!TextUtils.isEmpty(phoneEvent.getEndLocation())) {
                tripEventInfo.setSensorStartReading(Float.parseFloat(phoneEvent.getEndLocation()));
                }
        } catch (NumberFormatException e) {
            Logger.logDetailed(true, "UTS", "convertToTripEventInfo", "Number Format Exception while fetching sampleStartValue :" + e.getLocalizedMessage());
        }
        try{
        if (!TextUtils.isEmpty(phoneEvent.getStartLocation())) {
                tripEventInfo.setSensorEndReading(Float.parseFloat(phoneEvent.getStartLocation()));
            }
        } catch (NumberFormatException e) {
            Logger.logDetailed(true, "UTS", "convertToTripEventInfo", "Number Format Exception while fetching SampleEndValue:" + e.getLocalizedMessage());
        }

        tripEventInfo.setSpeedChange(phoneEvent.getMaxGyroMagnitude());
        tripEventInfo.setMilesDriven(phoneEvent.getAverageGyro());

        // Call type 201 gets a pattern with milliseconds; every other type is formatted to whole
        // seconds.
        String dateTimeFormat = (phoneEvent.getCallType() == 201)? "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ": "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

        // The timeZone argument is compared with the device's current zone id, ignoring case. When
        // they differ, times are shown in the argument's zone through getTimeInZone.
        boolean hasTimeZoneChanged = !TimeZone.getDefault().getID().equalsIgnoreCase(timeZone);

        long startTimeInLong = phoneEvent.getStartTime();
        if (hasTimeZoneChanged) {
            tripEventInfo.setEventStartTime(getTimeInZone(startTimeInLong, dateTimeFormat, timeZone));
            // An end time of 0 or less means the event has no end, so the end time is left unset.
            if (phoneEvent.getEndTime() > 0) {
                String endTimeForCall;
                endTimeForCall = getTimeInZone(phoneEvent.getEndTime(), dateTimeFormat, timeZone);
                tripEventInfo.setEventEndTime(endTimeForCall);
            }

        } else {
            tripEventInfo.setEventStartTime(getTimeW3C(startTimeInLong, dateTimeFormat));
            if (phoneEvent.getEndTime() > 0) {
                String endTimeForCall;
                endTimeForCall = getTimeW3C(phoneEvent.getEndTime(), dateTimeFormat);
                tripEventInfo.setEventEndTime(endTimeForCall);
            }

        }

        tripEventInfo.setEventStartLocation(phoneEvent.getStartCoordinates());
        tripEventInfo.setEventEndLocation(phoneEvent.getEndCoordinates());
        tripEventInfo.setEventDuration(phoneEvent.getDistance() / 1000.0);
        tripEventInfo.setTripID(phoneEvent.getId());
        // A speed of zero or below is stored as -1, so it reads as no value rather than a real
        // zero.
        tripEventInfo.setEventConfidence((phoneEvent.getSpeed() > 0.0f) ? phoneEvent.getSpeed() : -1.0f);
        return tripEventInfo;
    }
    public static String getApplicationVersion(Context context){
        String strVersionName = "";
        try {
            // Returns "" only when the package lookup fails; otherwise it returns whatever
            // versionName the package manager reports.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            strVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logDetailed(true, "UTS", "getApplicationVersion", "NameNotFoundException :" + e.getLocalizedMessage());
        }
        return strVersionName;
    }

    public static DEMTripInfo copyTripInfo(DEMTripInfo sourceTrip){
        // A null source gives a new, empty trip rather than null.
        DEMTripInfo destinationTrip = new DEMTripInfo();

        if(sourceTrip != null) {
            destinationTrip.setReferenceData(sourceTrip.getReferenceData());
            destinationTrip.setTripID(sourceTrip.getTripID());
            destinationTrip.setStartTime(sourceTrip.getStartTime());
            destinationTrip.setEndTime(sourceTrip.getEndTime());
            destinationTrip.setStartLocation(sourceTrip.getStartLocation());
            destinationTrip.setEndLocation(sourceTrip.getEndLocation());
            destinationTrip.setDistanceCovered(sourceTrip.getDistanceCovered());
            // Duration and idle time are multiplied by 1000 on copy, so 12.5 becomes 12500.0.
            // Every other field passes through unchanged.
            destinationTrip.setDuration(sourceTrip.getDuration() * 1000.0);
            destinationTrip.setAverageSpeed(sourceTrip.getAverageSpeed());
            destinationTrip.setMaximumSpeed(sourceTrip.getMaximumSpeed());
            destinationTrip.setIdleTime(sourceTrip.getIdleTime() * 1000.0);
            destinationTrip.setTerminationId(sourceTrip.getTerminationId());
            destinationTrip.setTerminationType(sourceTrip.getTerminationType());
            destinationTrip.setEventList(sourceTrip.getEventList());
            destinationTrip.setMileageWhileSpeeding(sourceTrip.getMileageWhileSpeeding());
            destinationTrip.setGpsTrailArray(sourceTrip.getGpsTrailArray());
            destinationTrip.setTripPreambleArray(sourceTrip.getTripPreambleArray());
            destinationTrip.setSpeedingCount(sourceTrip.getSpeedingCount());
            destinationTrip.setBrakingCount(sourceTrip.getBrakingCount());
            destinationTrip.setAccelerationCount(sourceTrip.getAccelerationCount());
            destinationTrip.setTripIgnored(sourceTrip.isTripIgnored());
            destinationTrip.setTripRemove_TS(sourceTrip.getTripRemove_TS());
            destinationTrip.setMetadata(sourceTrip.getMetadata());
            destinationTrip.setTripIgnoreTime(sourceTrip.getTripIgnoreTime());
            destinationTrip.setVersion(sourceTrip.getVersion());
            destinationTrip.setStartBatteryLevel(sourceTrip.getStartBatteryLevel());
            destinationTrip.setEndBatteryLevel(sourceTrip.getEndBatteryLevel());
            destinationTrip.setPhoneLockCount(sourceTrip.getPhoneLockCount());
            destinationTrip.setPhoneUnLockCount(sourceTrip.getPhoneUnLockCount());
            destinationTrip.setIncomingCallCount(sourceTrip.getIncomingCallCount());
            destinationTrip.setOutgoingCallCount(sourceTrip.getOutgoingCallCount());
            destinationTrip.setSegments(sourceTrip.getSegments());
            destinationTrip.setCollisionCount(sourceTrip.getCollisionCount());
        }
        return destinationTrip;
    }

    public static int getBatteryLevel(Context context) {
        // Same sticky-broadcast read as isChargerConnected. A successful read is stored under the
        // "BatteryLevel" preference; level 45 on a scale of 50 returns and stores 90.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int currentLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int currentLevelPercent = (int) (((float) currentLevel / scale) * 100.0f);
            DefaultPrefs.putPreference(context, "BatteryLevel", currentLevelPercent);
            return currentLevelPercent;
        }
        Logger.logDetailed(true, "UTS", "getBatteryLevel", "Fetching battery level from the preference.If null, returning a default value :5");
        // With no battery intent available, the last stored reading is used, or 5 if none was
        // stored.
        return getPreferenceValue(context, "BatteryLevel", 5);
    }

    public static EventDetail convertEventInfo(DEMEventInfo demEventInfo, float[] resultArray) {
        EventDetail eventDetail = new EventDetail();

        // A field-for-field copy from the event info; only the output array is added.
        eventDetail.setEventConfidence(demEventInfo.getEventConfidence());
        eventDetail.setSensorStartReading(demEventInfo.getSensorStartReading());
        eventDetail.setSensorEndReading(demEventInfo.getSensorEndReading());
        eventDetail.setTripID(demEventInfo.getTripID());
        eventDetail.setGpsStrength(demEventInfo.getGpsStrength());
        eventDetail.setSensorType(demEventInfo.getSensorType());
        eventDetail.setSampleSpeed(demEventInfo.getSampleSpeed());
        eventDetail.setSpeedChange(demEventInfo.getSpeedChange());
        eventDetail.setMilesDriven(demEventInfo.getMilesDriven());
        eventDetail.setEventStartTime(demEventInfo.getEventStartTime());
        eventDetail.setEventEndTime(demEventInfo.getEventEndTime());
        eventDetail.setEventStartLocation(demEventInfo.getEventStartLocation());
        eventDetail.setEventEndLocation(demEventInfo.getEventEndLocation());
        eventDetail.setEventDuration(demEventInfo.getEventDuration());
        eventDetail.setEventType(demEventInfo.getEventType());
        // A null result array becomes an empty array, so the detail never carries a null output.
        if(resultArray != null) {
            eventDetail.setEventOutput(resultArray);
        }else{
            eventDetail.setEventOutput(new float[0]);
        }
        return eventDetail;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private synchronized static <T> T getPreferenceValue(Context context, String key, T defaultValue) {

        // The branch is chosen by the runtime type of defaultValue, so the default decides which
        // typed getter runs: 5, boxed as Integer, reads with getInt, while 5L reads with getLong.
        // Any other type, including a null default, is read as a string with
        // String.valueOf(defaultValue) as fallback, which is "null" for null. The method is
        // synchronized on the class.
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt(key, (Integer) defaultValue));

        } else {
            return (T) PreferenceManager.getDefaultSharedPreferences(context).getString(key, String.valueOf(defaultValue));
        }
    }

    public static int getLocationMode(Context context) {
        int locationMode;
        try {
            // Reads the legacy location-mode setting. Any failure, including a missing setting, is
            // reported as LOCATION_MODE_OFF (0).
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            Logger.logTaggedMessage("UTS", "isGpsEnabled", "Location Mode - " + locationMode + " \n [ LOCATION_MODE_OFF : 0, LOCATION_MODE_SENSORS_ONLY : 1, LOCATION_MODE_BATTERY_SAVING : 2, LOCATION_MODE_HIGH_ACCURACY : 3 ]");
        } catch (Exception ex) {
            locationMode = Settings.Secure.LOCATION_MODE_OFF;
            Logger.logDetailed(true, "Utils", "isGPSEnabled", "Exception :" + ex.getMessage());
        }
        return locationMode;
    }

    private static String getUtcTime(long time) {
        String str_time = "---";
        try {
            // Uses the shared dateFormat field, whose pattern includes the zone offset; "---" is
            // returned if formatting fails.
            str_time = dateFormat.format(time);
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "getUTCTime", "Exception :" + e.getLocalizedMessage());
        }
        return str_time;
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // Removing the dashes leaves 32 lowercase hex characters.
        return uuid.toString().replaceAll("-", "");
    }


    public static String getTimeW3C(long startTime, String dateFormat) {

        String endTimeW3C;
        // A fresh formatter is made per call, so the pattern passed in applies to this call only.
        // The "---" marker is returned on failure.
        SimpleDateFormat formatter = getDateFormat(dateFormat);
        try {
            formatter.applyPattern(dateFormat);
            endTimeW3C = formatter.format(new Date(startTime));
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "getTimeW3C", "Exception :" + e.getLocalizedMessage());
            endTimeW3C = "---";
        }
        return endTimeW3C;
    }

    public static int getGooglePlayServicesStatus(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public static String getTimeInZone(long euTime, String dateFormat, String timeZone) {
        // Formats the instant in UTC, parses that text back, then formats the parsed date in the
        // target zone. The round trip drops anything finer than the pattern holds, so a
        // seconds-only pattern loses the milliseconds. If parsing fails, the fallback formats in
        // the default zone instead of the requested one.
        DateFormat dFormat = getDateFormat(dateFormat);
        dFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcT =  dFormat.format(new Date(euTime));
        Date euDate = null;
        try
        {
            euDate = dFormat.parse(utcT);
        }
        catch (Exception e)
        {
            Logger.logDetailed(true, "UTS", "getTimeW3C", "Exception :" + e.getLocalizedMessage());
        }

        // TimeZone.getTimeZone resolves an unknown id to GMT, so a bad zone id gives a GMT string
        // rather than an error.
        dFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        if(euDate != null)
        {
            return dFormat.format(euDate);
        }
        else
        {
            return getTimeW3C(euTime, dateFormat);
        }
    }

    public static String getVersionName() {
        // Hard-coded engine version; getVersionDigits and getFullVersionName are built from this
        // value.
        return "3.13.1";
    }

    private static String getDeviceCountry(Context context, LocationSample2 locationSample) {
        String country = "";
        try {
            // Three sources are tried in order until one gives a non-empty country: the JVM
            // default locale, the first locale of the app's resource configuration, then reverse
            // geocoding of the sample's position. Without a context only the default locale is
            // used.
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
            if (context != null) {
                if (TextUtils.isEmpty(country)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
                    } else {
                        country = context.getResources().getConfiguration().locale.getCountry();
                    }
                }


                if (TextUtils.isEmpty(country) && locationSample != null) {
                    // Asks the geocoder for a single result. An IOException or any other exception
                    // here is caught below, and whatever country was found so far, possibly empty,
                    // is returned.
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> addressList = null;
                    addressList = geocoder.getFromLocation(locationSample.getLocation().getLatitude(), locationSample.getLocation().getLongitude(), 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        country = address.getLocale().getCountry();
                    }
                }
                Logger.logTaggedMessage("UTS", "getDeviceLocale", "locale :" + country);
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("UTS", "getDeviceLocale", "Exception: " + e.getLocalizedMessage());
        }
        return country;
    }

    public static int getSampleIntervalMicros(Context context) {

        // Converts the configured rate in hertz to a period in microseconds: 50 Hz gives 0.02 s,
        // times 1E06 is 20000.
        float sampleIntervalSeconds = 1.0f / DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context).getSampleFrequencyHz();
        // Interval in microseconds
        return (int) (sampleIntervalSeconds * 1E06f);
    }

    public static String formatLocation(Location gpsLoc) {
        // Builds one comma-separated line per fix, ending in a newline: time, altitude, bearing,
        // accuracy, latitude, longitude, speed. Each number uses its default Java string form.
        StringBuilder sb = new StringBuilder();
        sb.append(getUtcTime(gpsLoc.getTime()));
        sb.append(",");
        sb.append(gpsLoc.getAltitude());
        sb.append(",");
        sb.append(gpsLoc.getBearing());
        sb.append(",");
        sb.append(gpsLoc.getAccuracy()); // meters
        sb.append(",");
        sb.append(gpsLoc.getLatitude());
        sb.append(",");
        sb.append(gpsLoc.getLongitude());
        sb.append(",");
        sb.append(gpsLoc.getSpeed());
        sb.append("\n");
        return sb.toString();
    }


    public static boolean hasInadequateStorage() {

        //checks if there is at least 50 MB space available
        final int minMegabytes = 50;
        // Starts as true, so unmounted external storage or any exception reports inadequate
        // storage.
        boolean retval = true;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File f = Environment.getExternalStorageDirectory();
                StatFs stats = new StatFs(f.getAbsolutePath());
                // Available bytes are divided by 1 MiB and truncated. 52,428,799 bytes is 49 MiB
                // and counts as inadequate; 52,428,800 bytes is exactly 50 and does not.
                long remaining = stats.getAvailableBlocksLong() * stats.getBlockSizeLong();  // (availableBlocks * blockSize) = bytes
                retval = ((remaining / (1024 * 1024)) < minMegabytes);

            } else {
                Log.d("UTS", "hasInadequateSpaceInExtStorage Media not yet mounted");
            }

        } catch (Exception e) {
            Logger.logMessage("UTS", "hasInadequateSpaceInExtStorage : Exception :" + e.getLocalizedMessage());
        }
        return retval;
    }

    public static SimpleDateFormat createDateFormat(String format, Locale locale) {
        // An empty or null pattern falls back to a W3C-style pattern with milliseconds, and a null
        // locale falls back to AnalyticsConfig's locale.
        if (TextUtils.isEmpty(format)) format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
        if (locale == null) locale = AnalyticsConfig.locale;
        return new SimpleDateFormat(format, locale);
    }

    public static boolean isTestEngine() {
        // True only when running under one fixed test package name; getFullVersionName uses this
        // to decide on the build suffix.
        boolean isTestEngine = ("com.example.connectedcar.enginetest2K".equals(getPackageName2()));
        return isTestEngine;
    }

    /**
     * Smooths coordinates with a sliding window of `size` points. The first size-1 entries are
     * copied unchanged, and each later entry becomes the mean of itself and the size-1 entries
     * before it. For example, with size 3 and latitudes 10, 20, 30, 40, the output is 10, 20, 20,
     * 30. A size of 0 divides by zero and yields NaN or infinite coordinates.
     */
    public static List<DEMSignificantLocation> computeMovingAverage(List<DEMSignificantLocation> locationList, int size) {
        List<DEMSignificantLocation> averageLocations = new ArrayList<>();
        double movingSumLat = 0;
        double movingSumLon = 0;
        for (int i = 0; i < locationList.size(); i++) {
            DEMSignificantLocation demSignificantLocation;
            try {
                // A point whose coordinates are both 0.0 is treated as not yet parsed. Its
                // "lat,lng" string is split at the first comma and the numbers are written back
                // into the input object, so the input list changes too.
                if(locationList.get(i).getLatitude() == 0.0 && locationList.get(i).getLongitude() == 0.0 ) {
                    String latLngString = locationList.get(i).getLocation();
                    Integer commaIndex = latLngString.indexOf(",");
                    String latString = latLngString.substring(0, commaIndex);
                    String lngString = latLngString.substring(commaIndex + 1, latLngString.length());
                    locationList.get(i).setLatitude(Double.valueOf(latString));
                    locationList.get(i).setLongitude(Double.valueOf(lngString));
                }
                // The clone is what gets averaged and returned; the original keeps its raw
                // coordinates, which the subtraction below depends on.
                demSignificantLocation = locationList.get(i).getClonedObject();
            } catch(CloneNotSupportedException e){
                Logger.logDetailed(true, "UTS", "createMovingAverage", e.getLocalizedMessage());
                // If cloning fails, the input list is returned as is, without any smoothing.
                return locationList;
            }

            if(i < size - 1) {
                averageLocations.add(demSignificantLocation);
                movingSumLat += demSignificantLocation.getLatitude();
                movingSumLon += demSignificantLocation.getLongitude();
            }else{
                if(i > size - 1){

                    // Removes the point that has just left the window. It is read from the input
                    // list, so its raw value, not an averaged one, is subtracted.
                    DEMSignificantLocation pastSignificantLocation = locationList.get(i - size);
                    movingSumLat -= pastSignificantLocation.getLatitude();
                    movingSumLon -= pastSignificantLocation.getLongitude();
                }
                movingSumLat += demSignificantLocation.getLatitude();
                movingSumLon += demSignificantLocation.getLongitude();
                demSignificantLocation.setLatitude(movingSumLat/size);
                demSignificantLocation.setLongitude(movingSumLon/size);
                // The text form is rebuilt so it matches the averaged numbers.
                demSignificantLocation.setLocation(demSignificantLocation.getLatitude() + "," + demSignificantLocation.getLongitude());
                averageLocations.add(demSignificantLocation);

            }


        }
        return averageLocations;
    }

    public static boolean isDeviceSecure(Context context){

        boolean isDeviceSecure = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // True when a PIN, pattern or password is set or the SIM is locked; any failure
                // reports false.
                isDeviceSecure = keyguardManager.isDeviceSecure();
            }
        }catch (Exception e){
            Logger.logDetailed(true, "UTS", "getSecurityEnabled", "Exception while Getting SecurityEnabled : " + e.getLocalizedMessage());
        }
        return  isDeviceSecure;
    }

    public static void validateNotificationPriority(Notification notification, Context context){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notification.getChannelId());
            // An importance below IMPORTANCE_DEFAULT, such as low or min, publishes warning 11005.
            // Nothing is changed on the notification itself.
            if (notificationChannel.getImportance() < NotificationManager.IMPORTANCE_DEFAULT)  {
                String error = "Warning: The Notification must be set to a priority of default or above in order to let the Driving Engine run without OS interference";
                ErrorManager.getInstance().publishError(new DEMError("NotificationPriorityUnacceptable", 11005, error));

            }

        } else {
            // Before Oreo the notification's own priority is checked against PRIORITY_DEFAULT,
            // with the same warning.
            if (notification.priority < Notification.PRIORITY_DEFAULT) {
                String error = "Warning: The Notification must be set to a priority of default or above in order to let the Driving Engine run without OS interference";
                ErrorManager.getInstance().publishError(new DEMError("NotificationPriorityUnacceptable", 11005, error));

            }
        }
    }

    public static int getTargetSdkVersion(Context context){

        // Used only if the package lookup fails.
        int targetSdkVersion = 31;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e){
            Logger.logTaggedMessage("UTS", "getTargetSdkVersion", "Exception: " + e.getLocalizedMessage());
        }

        return targetSdkVersion;
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) return;

        try {
            // Children are deleted first because File.delete fails on a non-empty directory. Each
            // level logs whether its own delete succeeded.
            if (fileOrDirectory.isDirectory()) {
                if (fileOrDirectory.listFiles() != null && fileOrDirectory.listFiles().length > 0){
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursive(child);
                }
            }
            boolean result = fileOrDirectory.delete();
            Logger.logDetailed(true, "UTS", "deleteRecursive", result ? "File Deleted" : "File NOT Deleted");
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "deleteRecursive", "Exception: " + e.getLocalizedMessage());
        }

    }

    public static String addUserIdToLogFile(){

        File tempFile = new File(FilePaths.getTempUploadLogsPath());
        File coreEngineFile = new File(FilePaths.getCoreEngineLogPath());
        String message = "";

        if (coreEngineFile.exists()) {
            try {
                // deleteTempUploadLogFile also removes the parent folder when it is empty, so the
                // folder is recreated right after.
                if (tempFile.exists()) {
                    deleteTempUploadLogFile();
                }

                if (!tempFile.getParentFile().exists())
                    tempFile.getParentFile().mkdirs();

                tempFile.createNewFile();

                // The output is a user-id header line followed by the engine log's content. The
                // new file's path is returned, or an empty string on any failure.
                if (tempFile.exists() && coreEngineFile.exists()) {
                    FileWriter fw = new FileWriter(tempFile,true);
                    BufferedWriter writer = new BufferedWriter(fw);

                    String userIdLine = "UserId:" + DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getUserId() + "\n";
                    writer.write(userIdLine);

                    FileInputStream fileInputStream = new FileInputStream(coreEngineFile);
                    try {
                        int current;
                        // Reads the engine log one byte at a time and passes each byte to the
                        // writer as a character value.
                        while ((current = fileInputStream.read()) != -1) {
                            writer.write(current);
                        }
                    } catch (Exception ex1) {
                        Logger.logDetailed(true, "UTS", "addLineAtBeginningOfFile", "Exception ex1: " + ex1.getLocalizedMessage());
                    } finally {
                        fileInputStream.close();
                        writer.close();
                    }
                    // The finally block closes both streams before this return, so the file is
                    // complete when its path is handed back.
                    return tempFile.getAbsolutePath();
                }
                return "";
            } catch (Exception ex2) {
                message = "Exception ex2: " + ex2.getLocalizedMessage();
            }
        } else {
            message = "Could not find CoreEngineLog file";
        }

        Logger.logDetailed(true, "UTS", "addLineAtBeginningOfFile", message);
        return "";
    }

    /**
     * Copies {@code sourceLocation} to {@code targetLocation}; a directory is copied with all of its contents.
     *
     * @param sourceLocation      the source file or directory to be copied
     * @param targetLocation      the destination to which the source file or directory is to
     *                            be copied
     */
    public static void copyFileOrDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        // Directories go to copyDirectory, which calls back here for each entry; plain files are
        // copied with copyFile.
        if (sourceLocation.isDirectory()) {
            copyDirectory(sourceLocation, targetLocation);
        } else {
            copyFile(sourceLocation, targetLocation);
        }
    }


    public static boolean isRawDataLoggingEnabled() {
        // Raw data logging needs both developer mode and the raw-data flag.
        return AutoStopConfig.getConfiguration().isDeveloperModeEnabled()
                && AutoStopConfig.getConfiguration().isRawDataEnabled();
    }

    public static void deleteUploadedTripJson(String tripID) {
        Logger.logDetailed(true, "UTS", "deleteUploadedTripJson", "tripId=" + tripID);
        try {
            File encryptedTripFile = new File(FilePaths.getEncryptedTripFilePath(tripID));
            // Renaming to a dot-prefixed name hides the file and marks it as uploaded.
            // deleteUploadedTrips then removes every hidden .json file in the folder on a
            // background thread.
            File renameHiddenFile = new File(FilePaths.getReleaseModeFolder() + "." + tripID + "_encrypted" + ".json");
            if(encryptedTripFile.exists()) {
                // The cleanup thread starts only after a successful rename; a missing file or a
                // failed rename is only logged.
                if (encryptedTripFile.renameTo(renameHiddenFile)) {
                    deleteUploadedTrips();
                }else{
                    Logger.logDetailed(true, "UTS", "deleteUploadedTripJson", "Unable to rename the file");
                }
            }else{
                Logger.logDetailed(true, "UTS", "deleteUploadedTripJson", "File doesn't exist for Trip-ID - " + tripID);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "UTS", "deleteUploadedTripJson", "Exception :" + e.getLocalizedMessage());
        }
    }

    public static boolean hasIdleTimeElapsed(Context context) {
        boolean isElapsed;
        long millisSinceLastEvent = AppUtils.getMillisSinceLastEvent(context);
        // The configured value is in minutes, so 30 gives 30 * 60 * 1000 = 1,800,000 ms. Reaching
        // the limit exactly already counts as elapsed.
        long maxIdleTime = InternalConfigurationManager.getInternalConfiguration(context).getNextKVMDownload() * 60 * 1000;
        isElapsed = (millisSinceLastEvent >= maxIdleTime);
        return isElapsed;
    }

    private static void reportMissingSensor(String scenario, int errorCode) {

        // All missing-sensor warnings share the "ErrorMissingSensor" category and differ only in
        // code and text.
        ErrorManager.getInstance().publishError(new DEMError("ErrorMissingSensor", errorCode, scenario));
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean isAirplaneModeOn;
        try {
            // Reads 0, meaning off, when the setting is absent; exceptions also report off.
            isAirplaneModeOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception e) {
            isAirplaneModeOn = false;
            Logger.logDetailed(true, "UTS", "isAirplaneModeOn", "Exception: " + e.getLocalizedMessage());
        }
        return isAirplaneModeOn;
    }

    public static void logUserFriendlyMessage(String message, Context context) {

        try {
            // The message goes to the debug log only when raw data is enabled and storage is
            // adequate, after a trailing newline is ensured. That added newline also reaches the
            // broadcast, which is sent every time because it sits outside these checks.
            if (AutoStopConfig.getConfiguration().isRawDataEnabled()) {
                if (!AppUtils.hasInadequateStorage() ) {
                    if (message != null && !message.endsWith("\n")) {
                        message += "\n";
                    }
                    Logger.logDebugMessage(message);
                }
            }
            sendLogMessageBroadcast(message,context);
            
        } catch (Exception e) {
            Logger.logTaggedMessage("UTS", "handleUserFriendlyLogs", "Exception: " + e.getLocalizedMessage());
        }
    }
    public static int isBatteryOptimizationIgnored(Context context) {
        int ignoredBatteryOptimization;
        if(context != null) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(pm != null) {
                // The encoding is inverted: 0 means the app is exempt from battery optimization, 1
                // means it is not, and -1 means the state is unknown.
                ignoredBatteryOptimization = pm.isIgnoringBatteryOptimizations(packageName) ? 0 : 1;
            }else{
                ignoredBatteryOptimization = -1;
            }
        }else{
            ignoredBatteryOptimization = -1;
        }
        return ignoredBatteryOptimization;
    }
}
