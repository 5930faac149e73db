package com.selrator.coreEngine.constants;

/***
 * A listing of Termination reasons for a Trip
 */
public class DEMTerminationType {
    /***
     * Reason unknown.
     */
    public static final int UNKNOWN = -1;
    /***
     * Battery is low.
     */
    public static final int BATTERY_LOW = 0;
    /***
     * Location has been disabled.
     */
    public static final int LOCATION_DISABLED = 1;
    /***
     * App killed by user.
     */
    public static final int APP_KILLED_BY_USER = 2;
    /***
     * Speed has gone below the minimum.
     */
    public static final int SPEED_BELOW_MINIMUM = 3;
    /***
     * Distance between location updates is very long.
     */
    public static final int DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG = 4;
    /***
     * System time of the phone has changed.
     */
    public static final int SYSTEM_TIME_CHANGE_INTERRUPT = 5;
    /***
     * Location updates were interrupted.
     */
    public static final int LOCATION_INTERRUPT = 7;
    /***
     * Trip has been snoozed.
     */
    public static final int TRIP_SNOOZED = 8;
    /***
     * Trip has reached its maximum distance or time.
     */
    public static final int MAX_TRIP_DISTANCE_OR_TIME_REACHED = 10;
    /***
     * Airplane motion detected automatically.
     */
    public static final int AIR_PLANE_MOTION_DETECTED_AUTO = 13;
    /***
     * Non-driving activity detected.
     */
    public static final int NON_DRIVING_ACTIVITY = 14;
    /***
     * User has manually stopped the trip.
     */
    public static final int TRIP_STOPPED_BY_USER = 12;
    /***
     * Airplane motion reported manually.
     */
    public static final int AIR_PLANE_MOTION_DETECTED_MANUAL = 23;
    /***
     * The device "Location Service" is not set to a supported "Location Mode"
     */
    public static final int UNSUPPORTED_LOCATION_MODE = 16;
    /***
     * App process ended during the Trip: not responding (ANR)
     */
    public static final int REASON_ANR = -11;
    /***
     * App process ended during the Trip: crash
     */
    public static final int REASON_CRASH = -12;
    /***
     * App process ended during the Trip: native crash
     */
    public static final int REASON_CRASH_NATIVE = -13;
    /***
     * App process ended during the Trip: a dependency died
     */
    public static final int REASON_DEPENDENCY_DIED = -14;
    /***
     * App process ended during the Trip: excessive resource usage
     */
    public static final int REASON_EXCESSIVE_RESOURCE_USAGE = -15;
    /***
     * App process ended during the Trip: exited by itself
     */
    public static final int REASON_EXIT_SELF = -16;
    /***
     * App process ended during the Trip: freezer
     */
    public static final int REASON_FREEZER = -17;
    /***
     * App process ended during the Trip: initialization failure
     */
    public static final int REASON_INITIALIZATION_FAILURE = -18;
    /***
     * App process ended during the Trip: low memory
     */
    public static final int REASON_LOW_MEMORY = -19;
    /***
     * App process ended during the Trip: other reason
     */
    public static final int REASON_OTHER = -20;
    /***
     * App process ended during the Trip: permission change
     */
    public static final int REASON_PERMISSION_CHANGE = -21;
    /***
     * App process ended during the Trip: signaled
     */
    public static final int REASON_SIGNALED = -22;
    /***
     * App process ended during the Trip: reason unknown
     */
    public static final int REASON_UNKNOWN = -23;
    /***
     * App process ended during the Trip: user requested
     */
    public static final int REASON_USER_REQUESTED = -24;
    /***
     * App process ended during the Trip: user stopped
     */
    public static final int REASON_USER_STOPPED = -25;
    /***
     * This reason is reported when Device's storage memory is "low". In such a condition, the SDK shuts down.
     */
    public static final int OUT_OF_STORAGE_MEMORY = 41;
}
