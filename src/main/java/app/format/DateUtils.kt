package app.format

import com.selrator.garladex.model.Duration
import log.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DateUtils {

    companion object helper {

        private const val utcDateFormatString = "yyyy-MM-dd'T'HH:mm:ss"

        /**
         * Converts date string from one format type to another.
         *
         * @param fromFormat   Original date format.
         * @param toFormat     Desired date format.
         * @param dateString The date string to convert.
         * @return The date string in the new date format type. If argument [dateString]  is empty,
         * or if the conversion fails, then an empty string is returned.
         */
        @JvmStatic
        fun convertDateFormat(
            fromFormat: String,
            toFormat: String,
            dateString: String
        ): String {
            // Any failure, including a bad pattern in fromFormat or toFormat, is logged and ends
            // in an empty string.
            try {
                return if (dateString.isNotEmpty()) {
                    // Locale.US keeps month and day names and digits the same whatever the device
                    // locale is.
                    val fromDateFormat = SimpleDateFormat(fromFormat, Locale.US)
                    val toDateFormat = SimpleDateFormat(toFormat, Locale.US)
                    val date = fromDateFormat.parse(dateString)
                    toDateFormat.format(date)
                } else {
                    ""
                }
            } catch (parseError: Exception) {
                Logger.tag("remote-log-tag")
                Logger.error("convertDateStringFormats: Unable to parse date.")
            }

            return ""
        }

        /**
         * Converts milliseconds value to [Duration]
         */
        @JvmStatic
        fun toDuration(millis: Long): Duration {
            // Each field is the remainder below the next larger unit, e.g. 90061000 ms gives 1
            // day, 1 hour, 1 minute, 1 second.
            return Duration(
                TimeUnit.MILLISECONDS.toDays(millis),
                (TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(
                    TimeUnit.MILLISECONDS.toDays(millis)
                )),
                (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millis)
                )),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millis)
                )
            )
        }

        /**
         * Parse [dateTimeString] in given format
         */
        @JvmStatic
        fun parseDate(dateTimeString: String, format: String): Date? {
            val dateFormat = SimpleDateFormat(format, Locale.US)
            return try {
                // Returns null rather than throwing when the text does not match the format.
                dateFormat.parse(dateTimeString)
            } catch (e: ParseException) {
                null
            }
        }

        /**
         * Parses [startTime] with the given [format].
         * @param startTime The start date time string.
         * @param format The date format string of start date.
         * @return The parsed time in epoch milliseconds. If [startTime] cannot be parsed with
         * [format], then 0 milliseconds is returned.
         */
        @JvmStatic
        fun millisSince(startTime: String, format: String): Long {
            // Stays 0 when parsing fails, so the caller sees the epoch and cannot tell it apart
            // from a real 0.
            var milliSeconds: Long = 0
            val formatter = SimpleDateFormat(format, Locale.US)

            try {
                val startDate = formatter.parse(startTime)
                milliSeconds = startDate.time
            } catch (parseException: Exception) {
                Logger.tag("remote-log-tag")
                Logger.exception(
                    parseException,
                    "timeDifferenceMillis: Unable to Parse string date."
                )
            }

            return milliSeconds
        }

        /**
         * Compute the number of whole days that have elapsed from midnight of a start date time
         * until now.
         * @param startDateTime The starting date-time to elapse from.
         * @param format The format of argument [startDateTime].
         * @return The number of days elapsed since a given date, or 0 if it cannot be computed.
         */
        @JvmStatic
        fun daysSince(
            startDateTime: String,
            format: String
        ): Int {
            var days = 0

            try {
                // Unlike the other parsers here, this one uses the device's default locale.
                val since = SimpleDateFormat(format).parse(startDateTime)
                val calendar = Calendar.getInstance()
                calendar.time = since
                // Moves the start to midnight of its own day, so a partial first day counts as a
                // whole day.
                calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0,
                    0,
                    0
                )
                val elapsed = Calendar.getInstance()
                // Integer division by 86400000 ms drops part days, e.g. 36 hours since midnight
                // gives 1 day.
                days = ((elapsed.time.time - calendar.time.time) / (86400 * 1000)).toInt()
            } catch (e: Exception) {
                // Fail silently and return 0 days.
            }

            return days
        }

        /**
         * Checks if [dateToCheck] occurs before the given date [pointInTime]
         * @param dateToCheck Date to query.
         * @param pointInTime Date to use.
         * @return True if [dateToCheck] occurs before [pointInTime] or if either date cannot be
         * parsed, false otherwise.
         */

        @JvmStatic
        fun isBefore(dateToCheck: String, pointInTime: String): Boolean {

            // Both strings must match the fixed "yyyy-MM-dd'T'HH:mm:ss" pattern, which has no zone
            // field, so they are read in the device time zone.
            val formatter = SimpleDateFormat(utcDateFormatString, Locale.US)
            return try {
                val queryDateObject = formatter.parse(dateToCheck)
                val referenceDateObject = formatter.parse(pointInTime)
                queryDateObject.before(referenceDateObject)
            } catch (parseException: Exception) {
                // A parse failure counts as "before", so bad input takes the same path as an
                // earlier date.
                true
            }
        }

        /**
         * Formats a date-time string [dateTime] as a time of day string.
         *
         * @param dateTime The date-time string.
         * @return The time of day.
         */
        @JvmStatic
        fun formatTimeOfDay(dateTime: String): String {
            val utcDateFormat = SimpleDateFormat(utcDateFormatString, Locale.US)
            val timeOfDayString = SimpleDateFormat("h:mm a", Locale.US)
            var localTime = ""

            try {
                val date = utcDateFormat.parse(dateTime)
                // Gives e.g. "3:05 pm"; the AM/PM marker is lowercased.
                localTime = timeOfDayString.format(date).lowercase(Locale.getDefault())
            } catch (parseException: ParseException) {
                Logger.tag("remote-log-tag")
                Logger.exception(parseException, "getTime: Unable to Parse Date.")
            }

            return localTime
        }

        /**
         * Compute the time elapsed between two dates.
         * @param startTime The starting date from to compute from.
         * @param endTime The ending date to compute up to.
         * @param format The format of the inputs.
         * @return The time duration (in minutes) between the two dates.
         */
        @JvmStatic
        fun durationMinutes(startTime: String, endTime: String, format: String): Int {
            // Parse errors are not caught here and reach the caller.
            val formatter = SimpleDateFormat(format, Locale.US)
            val start = formatter.parse(startTime)
            val end = formatter.parse(endTime)
            // Whole minutes, truncated toward zero; negative when endTime is earlier than
            // startTime.
            return ((end.time - start.time) / (60 * 1000)).toInt()
        }

        /**
         * Computes the time elapsed between two dates.
         * @param startTime The starting date from to compute from.
         * @param endTime The ending date to compute up to.
         * @param format The format of the inputs.
         * @return The time duration (in milliseconds) between the two dates.
         */
        @JvmStatic
        fun durationMillis(
            startTime: String,
            endTime: String,
            format: String
        ): Long {
            val formatter = SimpleDateFormat(format, Locale.US)
            var timeDifferenceMilliSeconds: Long = 0

            try {
                val start = formatter.parse(startTime)
                val end = formatter.parse(endTime)
                // Stays 0 if either date fails to parse, the same as two equal times.
                timeDifferenceMilliSeconds = end.time - start.time
            } catch (parseException: Exception) {
                Logger.tag("remote-log-tag")
                Logger.exception(
                    parseException,
                    "timeDifferenceMillis: Unable to Parse string date."
                )
            }

            return timeDifferenceMilliSeconds
        }

        /**
         * Formats [dateTime] to a day and date for output in the trip header area.
         * @param dateTime The start date-time to be formatted.
         * @return The formatted date-time.
         */
        @JvmStatic
        fun formatTripHeaderDate(dateTime: String): String {
            val format = SimpleDateFormat("EEEE, MMMM d", Locale.US)
            val date = SimpleDateFormat(utcDateFormatString, Locale.US)
            var formattedDate: String

            try {
                // Gives e.g. "Wednesday, July 11".
                formattedDate = format.format(date.parse(dateTime))
            } catch (parseException: ParseException) {
                Logger.tag("remote-log-tag")
                Logger.exception(
                    parseException,
                    "formatToDayAndDateForTripHeader: Unable to Parse Date from trip start time"
                )

                formattedDate = ""
            }

            return formattedDate
        }

        /**
         * Gets the current date and time of local machine.
         * @return current date and time in the form [dd MMM yyyy HH:mm:ss]
         */
        @Synchronized
        fun currentDateTime(): String {
            val format = SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US)
            return format.format(Date(System.currentTimeMillis()))
        }

        /**
         * Gets the current date of local machine in the specified format.
         * @return current date in the specified format
         */
        @JvmStatic
        fun currentDateInFormat(format: String): String {
            var formattedDate: String

            try {
                val dateFormatter = SimpleDateFormat(format, Locale.US)
                formattedDate = dateFormatter.format(Date(System.currentTimeMillis()))
            } catch (e: Exception) {
                Logger.tag("remote-log-tag")
                Logger.exception(e, "getCurrentDateInFormat: Unable to Format Date.")
                formattedDate = ""
            }

            return formattedDate
        }

        /**
         * Gets the current month and year of local machine.
         * @return current month and year in the form of [yyyy-MM]
         */
        @JvmStatic
        fun currentMonthYear(): String {
            val format = SimpleDateFormat("yyyy-MM", Locale.US)
            return format.format(Calendar.getInstance().time)
        }

        /**
         *  Gets the current month of local machine.
         *  @return current month name in US locale format.
         */
        @JvmStatic
        fun currentMonthName(): String {
            val monthFormatter = SimpleDateFormat("yyyy-MM", Locale.US)
            val monthTextFormatter = SimpleDateFormat("MMMM", Locale.US)
            var currentMonth: Date?

            try {
                // Formatting then reparsing as "yyyy-MM" yields the first day of the current
                // month.
                currentMonth = monthFormatter.parse(
                    monthFormatter.format(Calendar.getInstance().time)
                )
            } catch (e: ParseException) {
                Logger.tag("remote-log-tag")
                Logger.exception(e, "getCurrentMonthName: Unable to Parse Date from current date")
                currentMonth = null
            }

            // When parsing failed currentMonth is null and is passed to format as is.
            return monthTextFormatter.format(currentMonth)
        }

        /*
         * Converts time from milliseconds to date format.
         *
         * @param milliSeconds Value to be converted to date.
         * @param dateFormat  Date format to be converted to time.
         * @return The date with the updated time format.
         */
        @JvmStatic
        fun formatMillis(milliSeconds: Long, dateFormat: String): String {
            // Uses the device default locale, so month and day names follow the device language.
            val formatter = SimpleDateFormat(dateFormat)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return formatter.format(calendar.time)
        }

        /**
         * Adjusts [calendar] by the given years, months and days and formats the result.
         * @param calendar The calendar to adjust; it is modified in place.
         * @param format Format to be used for the result.
         * @param yearsAdjustment Years to add (or subtract if negative).
         * @param monthsAdjustment Months to add (or subtract if negative).
         * @param daysAdjustment Days to add (or subtract if negative).
         * @return The computed date.
         */
        @JvmStatic
        fun formatAdjustedDate(
            calendar: Calendar,
            format: String,
            yearsAdjustment: Int,
            monthsAdjustment: Int,
            daysAdjustment: Int
        ): String {
            // The fields are added one at a time, years first, then months, then days, so
            // month-end clamping can change the result.
            calendar.add(Calendar.YEAR, yearsAdjustment)
            calendar.add(Calendar.MONTH, monthsAdjustment)
            calendar.add(Calendar.DAY_OF_MONTH, daysAdjustment)
            val formatter = SimpleDateFormat(format)
            return formatter.format(calendar.time)
        }

        fun parseTosAcceptedDate(dateInString: String): Date? {
            val format = SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US)
            var date: Date? = null
            try {
                date = format.parse(dateInString)
            } catch (e: ParseException) {
                Logger.tag("remote-log-tag")
                Logger.exception(e, "getTosAcceptedDate: Unable to Parse string date.")
            }

            return date
        }

        /**
         * Subtracts the previous number of days from the given date.
         *
         * @param currentDate  the reference date to get previous date from
         * @param previousDays number of days to subtract
         * @return the previous date
         */
        @JvmStatic
        fun previousDate(currentDate: String, previousDays: Long): String {
            val format = SimpleDateFormat(utcDateFormatString, Locale.US)
            var previousDate: String

            try {
                val date1 = format.parse(currentDate)
                val previousDateMilliseconds =
                    date1.time - TimeUnit.DAYS.toMillis(previousDays)
                // Subtracts fixed 24-hour blocks, so across a daylight-saving change the clock
                // time can move by an hour.
                previousDate = format.format(previousDateMilliseconds)
            } catch (e: ParseException) {
                Logger.tag("remote-log-tag")
                Logger.exception(e, "getPreviousDate: Unable to Parse Date.")
                previousDate = ""
            }

            return previousDate
        }

        /**
         * Returns the date value of Wednesday, July 11, 2018 12:00:00 AM as a java.util.Date.
         *
         * @return Date for July 11, 2018 12:00:00 AM
         */
        fun getReferenceDate(): Date {
            val calendar = Calendar.getInstance()
            // Calendar months start at 0, so 6 is July; milliseconds keep the current value
            // because set does not clear them.
            calendar.set(2018, 6, 11, 0, 0, 0)
            return calendar.time
        }

        /**
         * Computes and returns a String representation of a time stamp using the passed in [timeStamp]
         * and SimpleDateFormat [format].
         *
         * @param timeStamp The long representation of a time stamp.
         * @param format A valid SimpleDateFormat string.
         * @return A String time stamp of [timeStamp] using SimpleDateFormat [format].
         */
        @Synchronized
        fun formatTimestamp(timeStamp: Long, format: String): String {
            val sdf = SimpleDateFormat(format, Locale.US)
            val resultdate = Date(timeStamp)
            return sdf.format(resultdate)
        }
    }
}
