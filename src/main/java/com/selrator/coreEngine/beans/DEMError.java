package com.selrator.coreEngine.beans;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * represents an error that occurred in DEM.
 */
public class DEMError {
        /**
         * category of the error.
         */
    @SerializedName("category")
    private String category;

        /**
         * DEM error code.
         */
    @SerializedName("errorCode")
    private int errorCode;

        /**
         * a map of additional information of an error.
         */
    @SerializedName("additionalInfo")
    private Map<String,Object> additionalInfo = new HashMap<>();

    /**
     * This no-argument constructor is private. Public code must go through the three-argument
     * constructor, so the description key is always set.
     */
    private DEMError() {

    }

        /**
         * initializes a new instance of the DEMError with the specified category, errorCode, and the
         * specified error description as a key value
         * pair. Default key: [ {@value DEMError.AdditionalInfoKeys#LOCALIZED_DESCRIPTION}]
         *
         * @param cat     Error category
         * @param code    Error code
         * @param message description of the error
         */
    public DEMError(String cat, int code, String message) {
        category = cat;
        errorCode = code;
        // The description goes into additionalInfo under LOCALIZED_DESCRIPTION. Calling
        // addAdditionalInfo with the same key later replaces it.
        addAdditionalInfo(AdditionalInfoKeys.LOCALIZED_DESCRIPTION, message);
    }

        /**
         * add additional information for this error as a key:value pair.
         *
         * @param key   key
         * @param value information value
         */
    public void addAdditionalInfo(String key,Object value) {
        // The map is a HashMap, so a duplicate key overwrites the earlier value. After
        // setAdditionalInfo(null), this call throws NullPointerException.
        additionalInfo.put(key, value);
    }

        /**
         * gets additional information including the description as a map
         *
         * @return a map of all the additional information.
         */
    public Map<String,Object> getAdditionalInfo() {
        // Returns the live map, not a copy. Changes made by the caller change this error.
        return additionalInfo;
    }

        /**
         * gets the error category.
         *
         * @return error category.
         */
    public String getCategory() {
        return category;
    }

        /**
         * gets the error code.
         *
         * @return DEM error code.
         */
    public int getErrorCode() {
        return errorCode;
    }

        /**
         * sets the map of additional information.
         *
         * @param f_additionalInfo additional information
         */
    public void setAdditionalInfo(Map<String,Object> f_additionalInfo) {
        // Replaces the whole map, including the description entry set by the constructor. The map
        // is stored as given, without copying, and null is accepted.
        additionalInfo = f_additionalInfo;
    }

        /**
         * error category.
         *
         * @param f_category category of the error.
         */
    public void setCategory(String f_category) {
        category = f_category;
    }

        /**
         * error code.
         *
         * @param f_errorCode error code
         */
    public void setErrorCode(int f_errorCode) {
        errorCode = f_errorCode;
    }

        /**
         * DEM error categories.
         */
    public static class ErrorCategory {

            /**
             * location permission enabled but provider disabled.
             */
        public static final String ERROR_GPS_DELAY = "ErrorGPSDelay";

            /**
             * Error in file operations internally such as file save/delete etc e.g. deletion of old
             * file failed.
             */
        public static final String ERROR_FILE_OPERATION = "ErrorFileOperation";

            /**
             * Exception obtaining a certain permission
             * /Developers should look through the manifest as to which permission was expected.
             */
        public static final String ERROR_OBTAINING_PERMISSION = "ErrorObtainingPermission";

            /**
             * Network related issue.
             */
        public static final String ERROR_NETWORK_OPERATION = "ErrorNetworkOperation";

            /**
             * Invalid config (for eg. unsupported setting) */
        public static final String ERROR_TRIP_CONFIGURATION = "ErrorTripConfiguration";

            /**
             * Unsupported setting error */
        public static final String ERROR_UNSUPPORTED_SETTING = "ErrorUnsupportedSetting";

            /**
             * Error in trip mock e.g. File missing trip start response parsing fails etc.
             */
        public static final String ERROR_TRIP_MOCK = "ErrorTripMock";

            /**
             * NotificationDisabled error category
             */
        public static final String ERROR_NOTIFICATION_DISABLED = "NotificationDisabled";

            /**
             * NotificationPriorityUnacceptable error category
             */
        public static final String ERROR_NOTIFICATION_PRIORITY_UNACCEPTABLE =
                "NotificationPriorityUnacceptable";

            /**
             * Invalid customer credentials.
             */
        public static final String ERROR_INVALID_CUSTOMER_CREDENTIALS =
                "ErrorInvalidCustomerCredentials";

            /**
             * No external memory available.
             */
        public static final String ERROR_OUT_OF_EXT_MEMORY = "ErrorOutOfExternalMemory";

            /**
             * Error starting trip.
             */
        public static final String ERROR_TRIP_START = "ErrorTripStart";

            /**
             * Sensor missing.
             */
        public static final String ERROR_MISSING_SENSOR = "ErrorMissingSensor";

            /**
             * Sensor miscalibrated.
             */
        public static final String ERROR_ACCELEROMETER_MIS_CALIBRATED =
                "DEMErrorAccelerometerMiscalibrated";


            /**
             * Error in SDP module
             */
        public static final String ERROR_IN_SENSOR_DATA_PROVIDER = "ErrorInSensorDataProvider";

            /**
             * Error registering location listener
             */
        public static final String ERROR_SERVICE_INFO = "ErrorServiceInfo";

            /**
             * Google Play Services Failure
             */
        public static final String ERROR_GOOGLE_PLAY_SERVICES_FAILURE = "ErrorGooglePlayServicesFailure";
    }

    /**
     * DEM error codes
     */
    public static class ErrorCode {

            // Error code for the case where the battery is low.
        public static final int BATTERY_LOW = 10001;
            /**
             * Location services disabled on phone */
        public static final int LOCATION_SERVICE_DISABLED = 10002;

            // Error code for when engine is in shutdown mode due to battery drained.
        public static final int ENGINE_IN_SHUTDOWN_MODE = 10004;
            // Error code for when engine is in suspension mode.
            // In suspension mode engine suspends the engine manager until a timeout is reached or OEM calls the resume
        public static final int ENGINE_IN_SUSPENSION_MODE = 10005;

            // Google Play connection failed
        public static final int GOOGLE_PLAY_SERVICES_CONNECTION_FAILED = 10007;

            // Error code for when engine is in the running mode and is attempted to be installed
            // into secure storage.
        public static final int ENGINE_NOT_IN_SHUTDOWN_MODE = 11002;

            // Error code for when data provider class like location provider or sensor provider
            // returns null instance.
        public static final int INVALID_SENSOR_PROVIDER = 11003;

            // Error code for the case where the device is unable to receive a GPS fix in a
            // feasible amount of time. Error category is ERROR_GPS_DELAY.
        public static final int GPS_DELAY = 11001;

            // Error code for the case where power saving mode is enabled for location service.
        public static final int LOCATION_SERVICE_MODE_BATTERY_SAVER = 70011;

            // Reference data parameter is empty
        public static final int EMPTY_REFERENCE_DATA_PARAMETER = 60011;

            // Error code for when accelerometer is miscalibrated.
        public static final int ACCEL_MISCALIBRATED = 12001;

            // Error code for the case where the network connection (Wifi, Cellular, etc) is unavailable
            // Error category is ERROR_NETWORK_OPERATION.
        public static final int NO_INTERNET_CONNECTION = 40001;

            // Error code for when there is a failure response from the server.
            // Error category is ERROR_NETWORK_OPERATION.
        public static final int SERVER_ERROR = 40002;

            // Error code for the case where a download configuration file is not found on the device.
        public static final int FILE_NOT_FOUND = 20001;
            // Error code for when a configuration file is not accessible on the device.
        public static final int FILE_NOT_ACCESSIBLE = 20002;
            // Error code for when a configuration file does not have any data.
        public static final int FILE_DATA_ERROR = 20003;
            // Error code for when the configuration data in a configuration file cannot be parsed.
        public static final int FILE_DATA_FORMAT_ERROR = 20004;

            // Error code for when the configuration is reset to default.
        public static final int CONFIGURATION_INVALID = 30001;
        /**
         * 30002 and 30003 share the 300xx range with CONFIGURATION_INVALID.
         */
        public static final int CONFIGURATION_COULD_NOT_BE_MODIFIED_NOW = 30002;
        public static final int CONFIGURATION_INVALID_JSON = 30003;

        /**
         * Sits in the 200xx file range with the FILE_* codes, but skips 20005.
         */
        public static final int FILE_TYPE_ERROR = 20006;

            /**
             * Sensor unavailable; same value as UNSUPPORTED_FEATURE_TRIP_RECORDING.
             */
        @Deprecated
        public static final int SENSOR_UNAVAILABLE = 99990;

            // OEM tried to start trip on valid customer but for unsupported version e.g. collision
        public static final int UNSUPPORTED_FEATURE_COLLISION = 99991;
            // OEM tried to start trip on valid customer but for unsupported version e.g. phone movement
        public static final int UNSUPPORTED_FEATURE_PHONE_MOVEMENT = 99992;
            // OEM tried to start trip on valid customer but for unsupported version e.g. trip recording.
        public static final int UNSUPPORTED_FEATURE_TRIP_RECORDING = 99990;

        /**
         * 60001 sits in the same 600xx range as EMPTY_REFERENCE_DATA_PARAMETER (60011).
         */
        public static final int EMPTY_SERVICE_PARAMETER = 60001;

        public static final int ACTIVITY_ACCESS_DENIED = 70003;
        /**
         * 70001, 70003 and 70004 sit in the same 700xx range as
         * LOCATION_SERVICE_MODE_BATTERY_SAVER (70011).
         */
        public static final int LOCATION_ACCESS_DENIED = 70001;
        public static final int PHONE_PERMISSION_NOT_AVAILABLE = 70004;

        /**
         * 11004 and 11005 sit in the 110xx range with GPS_DELAY, ENGINE_NOT_IN_SHUTDOWN_MODE and
         * INVALID_SENSOR_PROVIDER.
         */
        public static final int NOTIFICATION_DISABLED = 11004;
        public static final int NOTIFICATION_PRIORITY_UNACCEPTABLE = 11005;

        /**
         * Error codes are not unique. 99990 is shared by SENSOR_UNAVAILABLE and
         * UNSUPPORTED_FEATURE_TRIP_RECORDING, so code checks cannot tell those two apart.
         */
        public static final int OUT_OF_STORAGE_MEMORY = 90001;
    }

    /**
     * Dictionary keys used by additional information in DEMError
     */
    public static class AdditionalInfoKeys {
            /**
             * [{@value #LOCALIZED_DESCRIPTION}] - Maps to the description of the error
             */
        public static final String LOCALIZED_DESCRIPTION = "LocalizedDescription";
            /**
             * [{@value #CONFIGURATION_INVALID_ITEM}] - Maps to the name of the invalid configuration item.
             */
        public static final String CONFIGURATION_INVALID_ITEM = "ConfigurationInvalidItem";

            /**
             * [{@value #ENGINE_AUTO_RESUME_TIME}] - Maps to the time when engine will automatically resume.
             */
        public static final String ENGINE_AUTO_RESUME_TIME = "EngineAutoResumeTime";

            /**
             * [{@value #CURRENT_BATTERY_LEVEL}] - Maps to the current level of the battery.
             */
        public static final String CURRENT_BATTERY_LEVEL = "CurrentBatteryLevel";

            /**
             * [{@value #BATTERY_LEVEL_REQUIRED}] - Maps to the battery level required
             * for the engine to start/continue trip recording.
             */
        public static final String BATTERY_LEVEL_REQUIRED = "BatteryLevelRequired";

            /**
             * [{@value #SERVER_ERROR_CODE}] - Maps to error code in case of server error.
             */
        public static final String SERVER_ERROR_CODE = "ServerErrorCode";

            /**
             * [{@value #SERVER_ERROR_DESCRIPTION}] - Maps to error description in case of server error.
             */
        public static final String SERVER_ERROR_DESCRIPTION = "ServerErrorDescription";

        /**
         * [{@value #GOOGLE_PLAY_SERVICES_CONNECTION_FAILURE}] - Maps to the Google Play Services connection failure.
         */
        public static final String GOOGLE_PLAY_SERVICES_CONNECTION_FAILURE = "GooglePlayServiceConnectionFailed";
    }
}
