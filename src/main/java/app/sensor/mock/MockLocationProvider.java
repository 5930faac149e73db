/*
 * Replays a recorded location CSV, whose path comes from MockTripManager, to an ISensorListener on
 * a background thread. startLocationFetch takes the listener and a resume index, opens the file
 * and maps the header's column names to positions, and only then starts the feed thread. That
 * thread reads rows one by one, turns each into a Location, sleeps to pace the replay, and hands
 * over each row past the resume index. A bad header, a bad row or a file with no data becomes a
 * DEMError sent to ErrorManager and the listener, and fetching stops. Stopping interrupts the
 * thread, drops the listener and writes the count of rows handed over back to MockTripManager, so
 * a later start resumes after them.
 */
package app.sensor.mock;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.sensor.beans.SensorError;
import com.selrator.sensor.listener.ISensorListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;

public class MockLocationProvider {
    /**
     * Starts with the millisecond pattern; parseLocation replaces it for good with the
     * seconds-only pattern the first time a timestamp fails to parse.
     */
    private DateFormat dateFormat;
    private BufferedReader reader;
    private Location previousLocation;
    private Location lastParsedLocation;
    /**
     * Raw recorded time of the last row; zero means no row yet in this run, which makes the next
     * row the start of the rebased timeline.
     */
    private long lastOriginalTime;
    private String currentLine;
    private ISensorListener<Location> sensorListener;
    private Thread feedThread;
    /**
     * Number of rows handed to the listener, counted from the start of the file; on a restart,
     * rows up to this number are read but not delivered.
     */
    private int startIndex = 0;
    private Context context;
    private Map<String, Integer> headerIndices;
    /**
     * Set to -1 once a header without a sensorTime column is seen, after which rows get an elapsed
     * time of 0.
     */
    private int sensorTimeMode = 0;

    public MockLocationProvider(Context context) {
        this.context = context;
        dateFormat = AppUtils.getDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
    }

    /**
     * Splits the row on commas and reads each field at the position validateHeaders stored, so the
     * column order in the file does not matter. Any exception here (a missing column, a bad
     * number, both date patterns failing) reports error 20003, which also stops the fetch, and the
     * Location as filled so far is still returned.
     */
    private Location parseLocation(String rawData) {
        Location location = null;

        try {
            location = new Location("GPS");
            String[] parts = rawData.split(",");

            try {
                long time = dateFormat.parse(parts[headerIndices.get("timestamp")]).getTime();
                location.setTime(time);
            } catch (ParseException pe) {
                // The fallback pattern stays in the field, so later rows are parsed with it first
                // and the millisecond pattern is not tried again.
                dateFormat = AppUtils.getDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                long time = dateFormat.parse(parts[headerIndices.get("timestamp")]).getTime();
                location.setTime(time);
                Logger.logTaggedMessage(
                        "S_LOC_PVR",
                        "parseLocation - catch I -  DATE_FORMAT_YYYY_MM_DD_T_HH_MM_SSZ",
                        "KnownException :" + pe.getLocalizedMessage());
            }

            location.setAltitude(Double.parseDouble(parts[headerIndices.get("altitude")]));
            location.setBearing(Float.parseFloat(parts[headerIndices.get("course")]));
            location.setAccuracy(Float.parseFloat(parts[headerIndices.get("horizontalAccuracy")]));
            location.setLatitude(Double.parseDouble(parts[headerIndices.get("latitude")]));
            location.setLongitude(Double.parseDouble(parts[headerIndices.get("longitude")]));
            location.setSpeed(Float.parseFloat(parts[headerIndices.get("rawSpeed")]));
            if (sensorTimeMode == 0)
                location.setElapsedRealtimeNanos(Long.parseLong(parts[headerIndices.get("sensorTime")]));
            else
                location.setElapsedRealtimeNanos(0L);

            // In recorded-timing mode the timeline is shifted to start now while keeping the
            // recorded gaps: rows stamped 10:00:00.000 and 10:00:01.500 become T and T+1500 ms,
            // where T is the wall clock when the first row is parsed.
            if (!MockTripManager.getInstance().isFixedInterval()) {
                if (lastOriginalTime == 0) {
                    lastOriginalTime = location.getTime();
                    location.setTime(System.currentTimeMillis());
                } else {
                    long diff = location.getTime() - lastOriginalTime;
                    lastOriginalTime = location.getTime();
                    location.setTime(lastParsedLocation.getTime() + diff);
                }
                lastParsedLocation = location;
            }
        } catch (Exception e) {
            DEMError error = new DEMError("ErrorTripMock", 20003, "File data error");
            error.addAdditionalInfo("LocalizedDescription", "Data type of the mock data is invalid");
            reportError(error);
            Logger.logTaggedMessage(
                    "S_LOC_PVR",
                    "parseLocation",
                    "KnownException :" + e.getLocalizedMessage());
        }
        return location;
    }


    /**
     * Returns the first non-empty line. After four empty or null reads in a row it returns that
     * last value, which is null at end of file. Up to three blank lines between rows are skipped;
     * a fourth ends the replay as if the file had ended.
     */
    private String readNonEmptyLine(BufferedReader br) throws IOException {
        String line = null;
        int i = 0;
        while (true) {
            line = br.readLine();
            if (!TextUtils.isEmpty(line)) {
                return line;
            } else if (i > 2) {
                return line;
            }
            i++;
        }
    }

    /**
     * Logs a summary, publishes the error, passes its category, code and LocalizedDescription to
     * the listener, and then stops the fetch. Each caller sets LocalizedDescription before
     * calling.
     */
    private void reportError(DEMError error) {
        String errorMessage;

        if (error.getCategory() != null && error.getErrorCode() != 0 && !error.getAdditionalInfo().isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (Map.Entry<String, Object> entry : error.getAdditionalInfo().entrySet()) {
                sb.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");
            }
            errorMessage = "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode() + "Additional Info :" + sb.toString();
        } else {
            errorMessage = "One of Error Category,Code or Additional Info is empty ";
        }
        Logger.logTaggedMessage(
                "S_LOC_PVR",
                "pushDataError",
                errorMessage);
        ErrorManager.getInstance().publishError(error);
        sensorListener.onSensorError(new SensorError(error.getCategory(), error.getErrorCode(), (String) error.getAdditionalInfo().get("LocalizedDescription")));
        // When this runs on the feed thread, it interrupts that same thread, so the loop returns
        // at its next interrupt check.
        stopLocationFetch();
    }

    private boolean notifyListener(Location location) {
        if (sensorListener == null) {
            Logger.logMessage("S_LOC_PVR", "Sensor is NULL");
            return false;
        } else {
            sensorListener.onSensorUpdate(location);
            return true;
        }
    }

    /**
     * Reads, parses and paces one row, so the sleep happens before the row is handed on. Returns
     * null when the reader is closed, no further data is found, or reading throws.
     */
    private Location fetchNextLocation() {
        Location location = null;

        try {
            if (reader != null && !TextUtils.isEmpty((currentLine = readNonEmptyLine(reader)))) {
                location = parseLocation(currentLine);
                throttleReplay(location);
            }
        } catch (Exception e) {
            Logger.logTaggedMessage(
                    "S_LOC_PVR",
                    "fetchNextLocation",
                    "Exception :" + e.getLocalizedMessage());
        }

        return location;
    }

    /**
     * Sleeps for the gap between this row's rebased time and the previous row's, or for the fixed
     * interval (0.5 s gives 500 ms). The first row in recorded-timing mode and any zero or
     * negative gap cause no sleep.
     */
    private void throttleReplay(Location location) {
        try {
            long sleepDuration = 0;

            if (!MockTripManager.getInstance().isFixedInterval()) {
                if (previousLocation != null)
                    sleepDuration = location.getTime() - previousLocation.getTime();
            } else
                sleepDuration = (long) (MockTripManager.getInstance().getIntervalSeconds() * 1000.0);

            if (sleepDuration > 0)
                Thread.sleep(sleepDuration);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag that Thread.sleep cleared, so the feed loop's
            // isInterrupted check sees the stop request.
            Thread.currentThread().interrupt();
        }

        previousLocation = location;
    }

    /**
     * Matches names without regard to case against the comma-split header, with no trimming, so a
     * space around a name leaves it unmatched. The seven columns up to rawSpeed are required, and
     * the first one missing returns false. sensorTime is optional.
     */
    private boolean validateHeaders(String header) {
        Logger.logTaggedMessage("S_LOC_PVR", "validateHeaders", "" + header);

        if (TextUtils.isEmpty(header))
            return false;

        String[] splitString = header.split(",");
        List<String> collection = new ArrayList<>();

        for (String s : Arrays.asList(splitString)) {
            collection.add(s.toLowerCase());
        }

        int index = collection.indexOf("timestamp".toLowerCase());
        if (index >= 0) {
            headerIndices.put("timestamp", index);
        } else
            return false;
        index = collection.indexOf("altitude".toLowerCase());
        if (index >= 0) {
            headerIndices.put("altitude", index);
        } else
            return false;
        index = collection.indexOf("course".toLowerCase());
        if (index >= 0) {
            headerIndices.put("course", index);
        } else
            return false;
        index = collection.indexOf("horizontalAccuracy".toLowerCase());
        if (index >= 0) {
            headerIndices.put("horizontalAccuracy", index);
        } else
            return false;
        index = collection.indexOf("latitude".toLowerCase());
        if (index >= 0) {
            headerIndices.put("latitude", index);
        } else
            return false;
        index = collection.indexOf("longitude".toLowerCase());
        if (index >= 0) {
            headerIndices.put("longitude", index);
        } else
            return false;
        index = collection.indexOf("rawSpeed".toLowerCase());
        if (index >= 0) {
            headerIndices.put("rawSpeed", index);
        } else
            return false;
        index = collection.indexOf("sensorTime".toLowerCase());
        if (index >= 0) {
            headerIndices.put("sensorTime", index);
        } else
            sensorTimeMode = -1;

        return true;
    }

    /**
     * Opens the location file into the reader field and consumes the header line, so the feed
     * thread's first read gets the first data row. Any exception, such as a missing file, gives
     * false.
     */
    private boolean hasValidHeaders() {
        String header = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(MockTripManager.getInstance().getLocationPath())));
            header = readNonEmptyLine(reader);

            return validateHeaders(header);
        } catch (Exception e) {
            Logger.logTaggedMessage(
                    "S_LOC_PVR",
                    "hasValidHeaders",
                    "Exception :" + e.getLocalizedMessage());
        }

        return false;
    }

    private void reportHeaderError() {
        DEMError error = new DEMError("ErrorTripMock", 20004, "File data format error");
        error.addAdditionalInfo("LocalizedDescription", "Raw data header corrupted or not found. Required file format : timestamp,altitude,course,horizontalAccuracy,latitude,longitude,rawSpeed. \n" +
                "Required timestamp : yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        reportError(error);
    }

    /**
     * Hands the delivered-row count to MockTripManager before zeroing it, and clears the rebasing
     * state so the next run starts a fresh timeline.
     */
    private void resetProvider() {
        Logger.logMessage("S_LOC_PVR", "resetProvider");
        MockTripManager.getInstance().setStartIndex(startIndex);
        previousLocation = null;
        startIndex = 0;
        currentLine = null;
        feedThread = null;
        lastParsedLocation = null;
        lastOriginalTime = 0L;

        if (reader != null) {
            try {
                reader.close();
                reader = null;
            } catch (IOException e) {
                Logger.logTaggedMessage(
                        "S_LOC_PVR",
                        "resetProvider",
                        "IOException :" + e.getLocalizedMessage());
            }
        } else {
            Logger.logTaggedMessage(
                    "S_LOC_PVR",
                    "resetProvider",
                    "br is NULL");
        }
    }

    private void startFeedingLocation() {
        AppUtils.logUserFriendlyMessage("Looking for points above speed threshold to start a trip... \n", context);
        if (hasValidHeaders()) {
            startFeedingThread();
        } else {
            reportHeaderError();
            Logger.logTaggedMessage(
                    "S_LOC_PVR",
                    "startFeedingLocation",
                    "Header corrupted !!");
        }
    }

    private void startFeedingThread() {
        if (reader != null) {
            feedThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Location location = fetchNextLocation();

                            // A file with a header but no data rows ends here with error 20003.
                            if (location == null) {
                                DEMError error = new DEMError("ErrorTripMock", 20003, "File data error");
                                error.addAdditionalInfo("LocalizedDescription", "Location data not found");
                                reportError(error);
                                resetProvider();
                                return;
                            }

                            // Counts rows from 1. With startIndex 3, rows 1 to 3 are read and
                            // still paced but not delivered; row 4 is delivered and startIndex
                            // becomes 4.
                            int index = 1;

                            // Skip locations already delivered before the last reset
                            for (; location != null; location = fetchNextLocation()) {
                                if (Thread.currentThread().isInterrupted())
                                    return;
                                if (index > startIndex) {
                                    startIndex++;
                                    // A missing listener, a manager that is no longer running, or
                                    // an interrupt ends the thread without an error.
                                    if (!notifyListener(location) || !MockTripManager.getInstance().isRunning() || Thread.currentThread().isInterrupted())
                                        return;
                                }
                                index++;
                            }
                        }
                    }
            );
            feedThread.start();
        }
    }

    /**
     * The thread is interrupted and the listener dropped only if a thread was started; the reset,
     * which closes the reader and saves startIndex, always runs.
     */
    public void stopLocationFetch() {
        Logger.logMessage("S_LOC_PVR", "stopLocationFetch..");
        if (feedThread != null) {
            Logger.logTaggedMessage(
                    "S_LOC_PVR",
                    "stopLocationFetch",
                    "Thread interrupted");
            feedThread.interrupt();
            sensorListener = null;
        }
        resetProvider();
    }

    /**
     * A fresh header map is made for each start. startIndex is 0 after
     * MockTripManager.setRunning(true), and after an earlier stop it is the count saved then.
     */
    public void startLocationFetch(ISensorListener<Location> listener) {
        headerIndices = new HashMap<>();
        Logger.logMessage("S_LOC_PVR", "startLocationFetch");
        sensorListener = listener;
        startIndex = MockTripManager.getInstance().getStartIndex();
        Logger.logTaggedMessage(
                "S_LOC_PVR",
                (new StringBuilder()).append((new StringBuilder()).append("Drive detection index::").append(startIndex).toString()).append("").toString(),
                "");
        startFeedingLocation();
    }

}
