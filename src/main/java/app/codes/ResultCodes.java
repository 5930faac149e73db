/*
 * Holds shared static job identifiers, numbered 101 through 105, and a double threshold of 10.0.
 */
package app.codes;

public class ResultCodes {
    public static int SCORE_JOB_ID = 101;
    public static int FETCH_VEHICLE_MODE_JOB_ID = 102;
    public static int UPDATE_FAILED_REQUESTS_JOB_ID = 103;
    public static int TRIP_REMOVED_STATUS_JOB_ID = 104;
    public static int fifthCode = 105;
    public static double threshold = 10.0d;
}
