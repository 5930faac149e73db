/*
 * Shared static settings: a debug switch, a US locale, log labels, a key taken from the app's
 * version digits, two enums, a retry limit and an interval.
 */
package app.analytics2;

import java.util.Locale;

import trip.AppUtils;

public class AnalyticsConfig {
    public static boolean debugEnabled = false;
    public static final Locale locale = Locale.US;
    public static String auditLabel = " Audit: ";
    public static String stateLabel = " State: ";
    public static final String analyticsKey = AppUtils.getVersionDigits();

    public enum DetectionMode {
        A,
        T
    }

    public enum ProcessStatus {
        tp_val,
        tp_inval,
        tp_false,
        tp_unprocessed
    }

    public static int retryLimit = 6;

    public static class Intervals {
        /**
         * This is fixed when Intervals first initializes: 10000 ms, or 1000 ms if debugEnabled was
         * already true by then. Later changes to debugEnabled have no effect.
         */
        public static final long uploadIntervalMs = debugEnabled ? 1000 : 10000;
    }
}
