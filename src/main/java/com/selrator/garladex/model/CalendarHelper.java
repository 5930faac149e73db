/*
 * Converts trip time strings and the current moment into display and grouping strings. Each helper
 * builds its formatters once, all in Locale.US, and reuses them across calls. Trip methods parse a
 * start or end string with the DATE_FORMAT pattern, then reformat the result as a header date, a
 * clock time or a year-month key. The month methods read currentCalendar, which is captured at
 * construction and changes only when updateCalender replaces it. Parse failures are logged under
 * the remote log tag, and the method then returns a fallback: an empty string, null, or the
 * current time, depending on the method.
 */
package com.selrator.garladex.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import log.Logger;

/**
 * Provides utility methods to format and parse trip dates using @{Calendar}
 */
public class CalendarHelper {

    /**
     * Pattern that every trip method parses: four-digit year, month and day, a literal T, then
     * 24-hour time with seconds and no zone.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String APP_DATE_TIME_PATTERN = "dd MMM yyyy HH:mm:ss";
    /**
     * Twelve-hour clock with an AM/PM marker; getTime lowercases the result.
     */
    private static final String TIME_FORMAT = "h:mm a";
    private static final String TIME_FORMAT_WITH_SECONDS = "HH:mm:ss";
    /**
     * Full month name followed by the day with no leading zero.
     */
    private static final String HEADER_DATE_FORMAT = "MMMM d";
    private static final String MONTH_DATE_FORMAT = "yyyy-MM";
    private static final String MONTH_FORMAT = "MMMM";
    /**
     * Each formatter is created once per helper with Locale.US, so month names and AM/PM markers
     * come out in English whatever the device locale.
     */
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat timeFormatWithSeconds;
    private SimpleDateFormat headerDateFormat;
    private SimpleDateFormat monthDateFormat;
    private SimpleDateFormat monthFormat;
    /**
     * Snapshot of the time at construction; the month methods read it, and only updateCalender
     * replaces it.
     */
    private Calendar currentCalendar;

    public CalendarHelper() {
        simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        timeFormatWithSeconds = new SimpleDateFormat(TIME_FORMAT_WITH_SECONDS, Locale.US);
        headerDateFormat = new SimpleDateFormat(HEADER_DATE_FORMAT, Locale.US);
        monthDateFormat = new SimpleDateFormat(MONTH_DATE_FORMAT, Locale.US);
        monthFormat = new SimpleDateFormat(MONTH_FORMAT, Locale.US);
        currentCalendar = Calendar.getInstance();
    }

    /**
     * Creates a new formatter on each call from the given pattern and locale and formats the
     * system clock's current time; it does not use currentCalendar.
     */
    public static synchronized String getCurrentDate(String format, Locale locale) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    /**
     * Returns string representing the current month date
     *
     * @return current month date in yyyy-MM format
     */
    public String getCurrentMonthDate() {
        return monthDateFormat.format(currentCalendar.getTime());
    }

    /**
     * Returns the current month in MMMM format
     *
     * @return current month name
     */
    public String getCurrentMonthName() {
        // Formats the snapshot with the yyyy-MM pattern and parses it back, which drops the day
        // and time and leaves the first of that month; only the month name is then formatted. If
        // the parse fails, lastTripDate stays null and the final format call receives null.
        Date lastTripDate = null;
        try {
            lastTripDate = monthDateFormat.parse(monthDateFormat.format(currentCalendar.getTime()));
        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "getCurrentMonthName: Unable to Parse Date from current date");
        }
        return monthFormat.format(lastTripDate);
    }

    /**
     * Gets the start date and time of a trip
     *
     * @param trip @{Trip} object
     * @return start time as a calendar
     */
    public Calendar getDateTimeOfTrip(Trip trip) {
        // Starts from the current time, so an unparseable start time yields now rather than null.
        Calendar calendar = Calendar.getInstance();
        try {
            Date tripStartDate = simpleDateFormat.parse(trip.getStartTime());
            calendar = Calendar.getInstance();
            calendar.setTime(tripStartDate);
        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "Unable to Parse start time from Trip.");
        }
        return calendar;
    }

    public String getHeaderDate(Trip trip) {
        // A null trip yields an empty string, and so does a start time that fails to parse.
        if (trip == null) {
            return "";
        }
        String dateToBeShown = "";
        try {
            Date tripStartDate = simpleDateFormat.parse(trip.getStartTime());
            dateToBeShown = headerDateFormat.format(tripStartDate);
        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "getHeaderDate: Unable to Parse Date from trip start time");
        }

        return dateToBeShown;
    }

    /**
     * Returns time in lower-case h:mm a format from a trip date
     *
     * @param date trip start/end date
     * @return time
     */
    public String getTime(String date) {
        String time = "";
        try {
            Date tripStartDate = simpleDateFormat.parse(date);
            // The US formatter produces the marker in upper case, and it is then lowercased with
            // the device locale, so a 14:05 start becomes 2:05 pm.
            time = timeFormat.format(tripStartDate).toLowerCase(Locale.getDefault());
        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "getTime: Unable to Parse Date.");
        }
        return time;
    }

    /**
     * Returns time in HH:mm:ss format (Non-case lower)
     *
     * @param date trip start/end date
     */
    public String getTimeInHoursMinutesSeconds(String date) {
        String time = "";
        try {
            Date tripStartDate = simpleDateFormat.parse(date);
            // Keeps the 24-hour clock with seconds, so a start at 14:05:09 stays 14:05:09; the
            // result is the empty string if parsing fails.
            time = timeFormatWithSeconds.format(tripStartDate);
        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "getTimeInHoursMinutesSeconds: Unable to Parse Date.");
        }
        return time;
    }

    public String getTripMonthDate(Trip trip) {
        // Unlike the other trip methods, a parse failure returns null here rather than an empty
        // string. The result has the same yyyy-MM form as getCurrentMonthDate.
        String tripMonthDate = null;
        Date tripStartDate;
        try {
            tripStartDate = simpleDateFormat.parse(trip.getStartTime());
            tripMonthDate = monthDateFormat.format(tripStartDate);
        } catch (ParseException e) {
            Logger.tag("remote-log-tag");
            Logger.logException(e, "getTripMonthDate: Unable to Parse Date from trip start time");
        }
        return tripMonthDate;
    }

    /**
     * Updates the calendar so that it gets current date and time
     */
    public void updateCalender() {
        currentCalendar = Calendar.getInstance();
    }

}
