package app.codes;

/**
 * Fixed numeric codes 101 to 105, a threshold of 10.0 and the ids of the app's scheduled jobs.
 */
public class ResultCodes {
    public static int firstCode = 101;
    public static int secondCode = 102;
    public static int thirdCode = 103;
    public static int fourthCode = 104;
    public static int fifthCode = 105;
    public static double threshold = 10.0d;
    public static final int SCORE_JOB_ID = 1001;
    public static final int FETCH_VEHICLE_MODE_JOB_ID = 1002;
    public static final int UPDATE_FAILED_REQUESTS_JOB_ID = 1003;
    public static final int TRIP_REMOVED_STATUS_JOB_ID = 1004;
}
