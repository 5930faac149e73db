/*
 * Compile-time constants read by the rest of the app. One boolean sets the build kind and the
 * others follow from it, the server paths share one base, and the score timings are plain
 * millisecond products. Because these are static final primitives and strings with constant
 * values, javac copies them into the classes that read them, so those classes must be rebuilt
 * after a change.
 */
package trigger;

/**
 * Build settings of the release build: server addresses, keys, feature flags and the timings of
 * score retrieval. The base URL ends with "/" since paths are appended to it; it points at the
 * backend stand-in (stubs/backend/server.py) on this machine.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static final boolean isDebugBuild = false;
    /**
     * With isDebugBuild false, releaseBuild, isProduction and hideBuildNumber are true and
     * isDebugMode is false; flipping isDebugBuild flips all four.
     */
    public static final boolean releaseBuild = !isDebugBuild;
    public static final boolean isDebugMode = isDebugBuild;
    public static final boolean isTestMode = false;
    public static final boolean isProduction = releaseBuild;
    public static final boolean isDevMock = false;
    public static final boolean useTestServer = false;
    public static final boolean useStubServer = false;
    public static final boolean hideBuildNumber = releaseBuild;

    public static final String baseUrl = "http://localhost:8777/";
    /**
     * BASE_URL and migrationApi hold the same string, so they change with baseUrl.
     */
    public static final String BASE_URL = baseUrl;
    public static final String migrationApi = baseUrl;
    /** The engine's remote configuration; the engine opens HTTPS connections only (the stand-in's TLS port). */
    public static final String engineConfigUrl = "https://localhost:8778/engineapi/v1/configuration";

    public static final String adobeConfigFile = "ADBMobileConfig.json";
    public static final String analyticsKey = "";
    public static final String feedbackToken = "";
    public static final String UArek = "";
    public static final String UArsk = "";

    /** Client credentials: partA needs at least 16 characters and partB at least 8. */
    public static final String interleavedPartA = "0000000000000000";
    public static final String interleavedPartB = "00000000";
    /** Migration credentials: keyPartA needs at least 8 characters and keyPartB at least 3. */
    public static final String keyPartA = "00000000";
    public static final String keyPartB = "000";

    public static final int maxGpsTrailTrips = 50;
    public static final long scoringExpiryThreshold = 0L;
    /**
     * 24*60*60*1000 = 86,400,000 ms, one day; this fits in an int, whose limit is about 2.1
     * billion.
     */
    public static final int scoreRetrievalIntervalMillis = 24 * 60 * 60 * 1000;
    /**
     * The same one-day interval, widened to long.
     */
    public static final long periodicMillis = scoreRetrievalIntervalMillis;
    /**
     * 60*60*1000 = 3,600,000 ms, one hour; the L suffix makes the product a long.
     */
    public static final long flexMillis = 60 * 60 * 1000L;
}
