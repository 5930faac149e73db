package app.request;

import android.content.Context;

import app.collision.config.InternalConfigurationManager;

/**
 * This class provides HTTP attributes (Enums)
 */
public class RequestTypes {

    /**
     * Method that retrieves the config data
     *
     * @param context The application context
     * @return The config data
     */
    public static String getConfigValue(final Context context) {

        // Reads a fresh configuration value through the configuration manager on every call.
        return InternalConfigurationManager.getInternalConfiguration(context).getArityBaseUrl();
    }

    /**
     * A property that tells what type of payloads we have
     */
    public enum PayloadType {

        /**
         * HFD file
         */
        HFD(1),

        /**
         * Trip summary payload
         */
        TRIP_SUMMARY(2),

        /**
         * Collision payload
         */
        COLLISION_PAYLOAD(3),

        /**
         * Realtime GPS
         */
        REALTIME_GPS(4),

        /**
         * Debug raw data
         */
        DEBUG_RAW_DATA(5),

        /**
         * Internal configuration
         */
        INTERNAL_CONFIG(6),

        /**
         * Log file
         */
        LOG_FILE(7),

        /**
         * Heartbeat file
         */
        HEARTBEAT(8);

        /**
         * The code is ignored, so only the constant order and name tell the values apart.
         */
        PayloadType(int code) {
        }
    }

    /**
     * HTTP method
     */
    public enum HttpMethod {

        /**
         * GET
         */
        GET(1),

        /**
         * POST
         */
        POST(2);

        /**
         * The code is not stored; GET is the one method that may be sent without a body.
         */
        HttpMethod(int code) {
        }
    }

    /**
     * ANY is the builder default.
     */
    public enum NetworkType {

        /**
         * Any
         */
        ANY(1),

        /**
         * WIFI
         */
        WIFI(2),

        /**
         * Mobile data
         */
        MOBILEDATA(3);

        NetworkType(int code) {
        }
    }

    /**
     * DEFAULT is the builder default.
     */
    public enum Priority {

        /**
         * Lower priority request
         */
        DEFAULT(1),

        /**
         * Higher priority request
         */
        IMMEDIATE(2);

        Priority(int code) {
        }
    }
}
