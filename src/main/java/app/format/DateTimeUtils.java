/*
 * Converts between date text and Date values: toYearMonth shortens a local "yyyy-MM-dd'T'HH:mm:ss"
 * string to its year-month part, parseTimestamp reads ISO-8601 text through Joda-Time, and
 * formatDateTime renders epoch milliseconds. The two parsers log failures through Timber and
 * return null instead of throwing.
 */
package app.format;

import java.text.ParseException;
import org.joda.time.format.ISODateTimeFormat;
import timber.log.Timber;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.joda.time.format.ISODateTimeFormat;

/**
 * DateTime which will contains all the operation that need to be perform for date
 */

public class DateTimeUtils {

    /*To Convert string start time to format year month*/
    public static String toYearMonth(String stringStartTime) {
        String yearMonth = null;
        // The pattern has no zone, so the text is read in the device's default time zone, and
        // parse also accepts text that continues past the seconds field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM", Locale.US);
        try {
            Date strStartTime = sdf.parse(stringStartTime);
            yearMonth = sdfMonth.format(strStartTime);
        } catch (ParseException e) {
            Timber.tag("remote-log-tag");
            Timber.e(e, "Unable to parse string start time.");
            e.printStackTrace();
        }

        // Stays null when parsing fails, so callers must check the result.
        return yearMonth;
    }

    public static Date parseTimestamp(String timestamp) {
        try {
            return ISODateTimeFormat.dateTimeParser()
                    .parseDateTime(timestamp)
                    .toDate();
        } catch (UnsupportedOperationException e) {
            Timber.tag("remote-log-tag");
            Timber.e(e, "getDateTimeFromTimeStamp: Parsing is not supported.");
        } catch (IllegalArgumentException e) {
            Timber.tag("remote-log-tag");
            Timber.e(e, "getDateTimeFromTimeStamp: Text to parse is invalid.");
        }

        // Reached only after one of the two caught exceptions, so null means the text could not be
        // parsed.
        return null;
    }

    public static String formatDateTime(Long timestamp) {
        // Unboxing a null timestamp throws NullPointerException, and the output uses the default
        // time zone and names it.
        Date timeInMillis = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss z", Locale.US);
        return formatter.format(timeInMillis);
    }

}
