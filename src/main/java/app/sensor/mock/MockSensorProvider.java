/*
 * Replays recorded sensor readings from a comma-separated text file to an ISensorListener on a
 * background thread. startSensorDataFetch checks the file, opens it into a BufferedReader and maps
 * header column names to positions in mHeaderIndexMap. Only after that does startFeederThread read
 * the data lines one by one. For each line it builds a SensorEvent2, waits for the gap between
 * recorded timestamps and hands the event to the listener. File, header and data problems are
 * published as DEMErrors through ErrorManager, and data-level errors also call
 * stopSensorDataFetch. The feeder thread ends by calling resetProvider, which closes the reader
 * and clears the per-run state.
 */
package app.sensor.mock;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.sensor.listener.ISensorListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.trip3.ErrorManager;
import app.trip3.Logger;
import sensor.SensorEvent2;

/**
 * One instance replays one file for one sensor type. mSensorType decides which header columns are
 * required and which parser runs: type 6 uses parseBaroData, every other type uses
 * parseSensorData.
 */
public class MockSensorProvider {

    // reader of the file
    private BufferedReader mBufferReader;

    // streaming listener
    private ISensorListener<SensorEvent2> mStreamingListener;

    // mock file path
    private String mockFilePath;

    // last data line read from the file
    private String mStrLine;

    // sensor type of the instance of MockSensorProvider
    private int mSensorType;

    // feeder thread that reads the file and calls the listener
    private Thread mTrdAccelerometerFeeder;

    // timestamp of the previous step of mock data
    private long previousTimestamp = 0;

    // index of values in mock data
    private Map<String, Integer> mHeaderIndexMap = new HashMap<>();

    /**
     * Constructor of mock sensor provider
     *
     * @param context  the application context
     * @param listener listener that receives the data read for the particular sensor
     */
    public MockSensorProvider(Context context, ISensorListener<SensorEvent2> listener, String filePath, int sensorType) {
        this.mStreamingListener = listener;
        mockFilePath = filePath;
        mSensorType = sensorType;
    }

    /**
     * Gives the prefix used in error descriptions. Any type other than 1, 3, 4 or 6 gives an empty
     * prefix, so those messages start directly with the separator.
     */
    private String sensorTypeName(int type) {
        switch (type) {
            case 1:
                return "Accelerometer";
            case 3:
                return "Gyroscope";
            case 4:
                return "Gravity";
            case 6:
                return "Barometer";
            default:
                return "";
        }
    }

    /**
     * Makes one read plus at most three retries while the line is null or empty, because count
     * runs 0, 1, 2. Four blank lines in a row therefore return an empty string, which callers
     * treat like end of file; end of stream returns null.
     */
    private String readNonEmptyLine(BufferedReader b) throws IOException {
        String line = b.readLine();
        int count = 0;
        while (TextUtils.isEmpty(line) && (count <= 2)) {
            line = b.readLine();
            count++;
        }
        return line;
    }


    /**
     * Pushes sensor specific error to public interface and stops parsing file.
     *
     * @param pushError Error to be uploaded
     */
    private void reportError(DEMError pushError) {
        String aLog = "";
        // The detailed log text needs a category, a non-zero code and at least one additional-info
        // entry; otherwise a fixed message is logged. The error is published either way.
        if (pushError.getCategory() != null && pushError.getErrorCode() != 0 && !pushError.getAdditionalInfo().isEmpty()) {
            StringBuilder aErrorLog = new StringBuilder();
            for (Map.Entry<String, Object> data : pushError.getAdditionalInfo().entrySet()) {
                aErrorLog.append(data.getKey()).append(" : ").append(data.getValue()).append(" ");
            }
            aLog = "Error category is :" + pushError.getCategory() + "Error Code is :" + pushError.getErrorCode() + "Additional Info :" + aErrorLog.toString();
        } else {
            aLog = "One of Error Category,Code or Additional Info is empty ";
        }
        Logger.logDetailed(true, "SIM_S_PVR", "pushError", aLog);
        ErrorManager.getInstance().publishError(pushError);
        // Stopping interrupts the feeder and clears the listener, so the next dispatchData returns
        // false and the read loop ends. When this runs on the feeder thread itself, that thread
        // interrupts itself.
        stopSensorDataFetch();
    }

    /**
     * Feeds the listener with the data
     *
     * @param data Data to be dispatched
     * @return true if the data is dispatched, else false
     */
    private boolean dispatchData(SensorEvent2 data) {
        if (mStreamingListener != null) {
            mStreamingListener.onSensorUpdate(data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the indexes of Sensor time , system time and sensor reading
     * according to header in mock data.
     *
     * @param header mock data string
     */
    private boolean parseHeader(String header) {
        // Names are lowercased for a case-insensitive match but not trimmed, so "SensorTime"
        // matches and " axisX" with a leading space does not. Example:
        // "sensorTime,systemTime,axisX,axisY,axisZ" maps sensorTime to 0, systemTime to 1, axisX
        // to 2, axisY to 3 and axisZ to 4.
        String[] headerArray = header.split(",");
        List<String> headerIndices = new ArrayList<>();
        for (String string : Arrays.asList(headerArray)) {
            headerIndices.add(string.toLowerCase());
        }

        int index;
        // 6 is the barometer sensor type
        if (mSensorType == 6) {
            if (!headerIndices.contains("sensorTime".toLowerCase()) ||
                    !headerIndices.contains("pressure".toLowerCase()) ||
                    !headerIndices.contains("systemTime".toLowerCase())) {
                // For barometer files, a header missing any of the three names is accepted without
                // publishing an error and without storing indices.
                return true;
            } else {
                // sensor time
                index = headerIndices.indexOf("sensorTime".toLowerCase());
                // indexOf returns the leftmost match, so a column name that appears twice maps to
                // its first position.
                if (index >= 0) {
                    mHeaderIndexMap.put("sensorTime", index);
                } else {
                    return reportHeaderError();
                }
                // pressure
                index = headerIndices.indexOf("pressure".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("pressure", index);
                } else {
                    return reportHeaderError();
                }

                // system time
                index = headerIndices.indexOf("systemTime".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("systemTime", index);
                } else {
                    return reportHeaderError();
                }
            }
        } else {
            if (!headerIndices.contains("sensorTime".toLowerCase()) ||
                    !headerIndices.contains("axisX".toLowerCase()) ||
                    !headerIndices.contains("axisY".toLowerCase()) ||
                    !headerIndices.contains("axisZ".toLowerCase()) ||
                    !headerIndices.contains("systemTime".toLowerCase())) {
                // Non-barometer headers must contain all five names. A missing name publishes
                // error 20004 and returns false, so the feeder is never started.
                return reportHeaderError();
            } else {
                // sensor time
                index = headerIndices.indexOf("sensorTime".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("sensorTime", index);
                } else {
                    return reportHeaderError();
                }
                // x axis
                index = headerIndices.indexOf("axisX".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("axisX", index);
                } else {
                    return reportHeaderError();
                }

                // y axis
                index = headerIndices.indexOf("axisY".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("axisY", index);
                } else {
                    return reportHeaderError();
                }

                // z axis
                index = headerIndices.indexOf("axisZ".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("axisZ", index);
                } else {
                    return reportHeaderError();
                }

                // system time
                index = headerIndices.indexOf("systemTime".toLowerCase());
                if (index >= 0) {
                    mHeaderIndexMap.put("systemTime", index);
                } else {
                    return reportHeaderError();
                }
            }
        }
        // Returning true lets startSensorDataFetch go on and start the feeder thread.
        return true;
    }

    /**
     * parses the mock barometer data
     *
     * @param mockData: mock data read from the file
     * @return sensor event
     */
    private SensorEvent2 parseBaroData(String mockData) {
        SensorEvent2 sensorEvent;
        try {

            String[] mDataArray = mockData.split(",");

            // A header without these names keeps the fixed positions sensorTime,pressure.
            Integer pressureIndex = mHeaderIndexMap.get("pressure");
            Integer timeIndex = mHeaderIndexMap.get("sensorTime");
            float[] values = new float[1];
            // Example with no stored indices: the line "123456789,1013.25" gives pressure 1013.25
            // and sensor time 123456789.
            values[0] = Float.valueOf(mDataArray[pressureIndex != null ? pressureIndex : 1]);

            // The last argument is the wall-clock time at parse, not a value read from the file;
            // parseSensorData does the same.
            sensorEvent = new SensorEvent2(mSensorType, values, Long.valueOf(mDataArray[timeIndex != null ? timeIndex : 0]), System.currentTimeMillis());
        } catch (Exception e) {
            // Any parse problem, such as a non-numeric field or too few columns, publishes error
            // 20003, stops the feed and returns null, which ends the feeder loop.
            DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
            demError.addAdditionalInfo("LocalizedDescription", "Data type of the mock data is invalid");
            reportError(demError);

            Logger.logMessage("SIM_S_PVR", " parseBaroData Exception :" + e.getLocalizedMessage());
            sensorEvent = null;
        }

        return sensorEvent;
    }

    /**
     * Waits for the difference of timestamps between the previous and this record,
     * so that the mock data is replayed at its recorded pace.
     */
    private void throttleToTimestamp(SensorEvent2 sensorData) {
        try {
            // Perform delay only in real route simulation mode.
            if (!MockTripManager.getInstance().isFixedInterval()) {
                long delay = 0;
                // The first record after a reset has previousTimestamp 0 and is dispatched without
                // any delay.
                if (previousTimestamp != 0) {
                    // delay is calculated as the difference of current timestamp and previous timestamp.
                    delay = sensorData.getSensorTime() - previousTimestamp;
                }

                // Only positive gaps wait, so equal or out-of-order timestamps pass through at
                // once. Example: 1,000,000,000 then 1,050,000,000 ns gives 50,000,000 ns, a 50 ms
                // sleep; gaps below 1,000,000 ns round down to 0 ms.
                if (delay > 0) {
                    // NOTE : Sensor timestamp is in nanoseconds, sleep method takes in milliseconds as a parameter.
                    Thread.sleep(delay / 1000000);
                }

            }
        } catch (InterruptedException ie) {
            // do nothing
        }
        // Updated in fixed-interval mode too, and after an interrupted sleep. Java clears the
        // interrupt flag when it throws InterruptedException, and that exception is swallowed
        // above.
        previousTimestamp = sensorData.getSensorTime();
    }

    /**
     * parses the mock sensor data
     *
     * @param mockData: mock data read from the file
     * @return sensor event
     */
    private SensorEvent2 parseSensorData(String mockData) {
        SensorEvent2 sensorEvent;
        try {

            String[] mDataArray = mockData.split(",");

            float[] values = new float[3];
            // Each lookup needs a key stored by parseHeader; a missing key unboxes null and
            // throws, and the catch below turns that into error 20003. With the header example
            // above, the line "1000,5,0.1,9.8,0.2" gives values [0.1, 9.8, 0.2] and sensor time
            // 1000.
            values[0] = Float.valueOf(mDataArray[mHeaderIndexMap.get("axisX")]);
            values[1] = Float.valueOf(mDataArray[mHeaderIndexMap.get("axisY")]);
            values[2] = Float.valueOf(mDataArray[mHeaderIndexMap.get("axisZ")]);

            // sensorTime must be an integer string; a value such as "1000.5" makes Long.valueOf
            // throw.
            sensorEvent = new SensorEvent2(mSensorType, values, Long.valueOf(mDataArray[mHeaderIndexMap.get("sensorTime")]), System.currentTimeMillis());
        } catch (Exception e) {
            DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
            demError.addAdditionalInfo("LocalizedDescription", "Data type of the mock data is invalid");
            reportError(demError);

            Logger.logMessage("SIM_S_PVR", " parseSensorData Exception :" + e.getLocalizedMessage());
            sensorEvent = null;
        }

        return sensorEvent;

    }


    /**
     * Publishes one error and returns false at the first failing check. The codes are 20001 for an
     * empty path or a missing file, 20006 for a directory or a name without .txt, .TXT, .csv or
     * .CSV, and 20002 for an unreadable file. The extension test uses contains, so "run.csv.bak"
     * passes and "run.Csv" fails. These errors bypass reportError, so nothing is stopped.
     */
    private boolean checkMockFile() {
        // If mock file is either not present or is not readable do not execute.
        if (!TextUtils.isEmpty(mockFilePath)) {
            // check if mock file exists or not.
            final File mockFile = new File(mockFilePath);
            if (mockFile.exists()) {
                // Check if ".txt / .TXT / .csv" file
                if (mockFile.isFile() && (mockFile.getName().contains(".txt") || mockFile.getName().contains(".TXT") || mockFile.getName().contains(".csv") || mockFile.getName().contains(".CSV"))) {
                    // check if mock file is readable.
                    if (mockFile.canRead()) {
                        return true;
                    } else {
                        Logger.logDetailed(true, "SIM_S_PVR", "checkValidFileForSensor", "File not accessible");
                        final DEMError demError = new DEMError("ErrorTripMock", 20002, "Mock file is not accessible");
                        demError.addAdditionalInfo("LocalizedDescription", (sensorTypeName(mSensorType) + "Mock file cannot be read" + "Mock files in the root directory of the app's private storage under the folder named MockFiles, can be used to run mock trip"));
                        ErrorManager.getInstance().publishError(demError);
                    }
                } else {
                    Logger.logDetailed(true, "SIM_S_PVR", "checkValidFileForSensor", "File type error");
                    final DEMError demError = new DEMError("ErrorTripMock", 20006, "File type error");
                    demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(mSensorType) + ": File type has to be .txt / .TXT / .csv.");
                    ErrorManager.getInstance().publishError(demError);
                }
            } else {
                Logger.logDetailed(true, "SIM_S_PVR", "checkValidFileForSensor", "File not found");
                final DEMError demError = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
                demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(mSensorType) + ":Mock file not found");
                ErrorManager.getInstance().publishError(demError);
            }
        } else {
            Logger.logDetailed(true, "SIM_S_PVR", "checkValidFileForSensor", "File is empty");
            final DEMError demError = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
            demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(mSensorType) + " file path not set");
            ErrorManager.getInstance().publishError(demError);
        }
        return false;
    }


    /**
     * Reads and parses the next data line of the mock file
     */
    private SensorEvent2 fetchNextSensorData() {
        try {
            // The line is kept in mStrLine. End of stream, four blank lines and an IOException all
            // return null, which ends the feeder loop.
            mStrLine = readNonEmptyLine(mBufferReader);
            if (!TextUtils.isEmpty(mStrLine)) {
                if (mSensorType != 6) {
                    return parseSensorData(mStrLine);
                } else {
                    return parseBaroData(mStrLine);
                }
            }
        } catch (Exception e) {
            Logger.logMessage("SIM_S_PVR", " fetchNextSensorData Exception :" + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Opens mBufferReader, from which the feeder later reads the lines after the header, and takes
     * the first non-empty line as the header. An exception here, such as the file disappearing
     * after checkMockFile, is only logged and returns false with no published error. resetProvider
     * in startSensorDataFetch then closes any reader already opened.
     */
    private boolean openAndValidateHeaders() {
        try {
            File mockFile = new File(mockFilePath);
            mBufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(mockFile)));

            String headerLine = readNonEmptyLine(mBufferReader);

            if (!TextUtils.isEmpty(headerLine)) {
                return parseHeader(headerLine);
            } else {
                return reportHeaderError();
            }
        } catch (Exception aException) {
            Logger.logDetailed(true, "SIM_S_PVR", "hasValidHeaders", "Exception :" + aException.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Publishes error 20004 through reportError and always returns false, so callers can return
     * its result directly.
     */
    private boolean reportHeaderError() {
        DEMError demError = new DEMError("ErrorTripMock", 20004, "File data format error");
        demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(mSensorType) + ": Raw data header corrupted or not found. Required file format : " + "sensorTime,axisX,axisY,axisZ." + " \nRequired timestamp : yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        reportError(demError);
        return false;
    }

    /**
     * Closes the reader and clears the line, timestamp and thread fields so the next run starts
     * fresh; with no reader it only logs. These fields are cleared only after close succeeds, so
     * an IOException leaves them unchanged.
     */
    private void resetProvider() {
        Logger.logMessage("SIM_S_PVR", "resetProvider");
        if (null != mBufferReader) {
            try {
                mBufferReader.close();
                mBufferReader = null;
                mStrLine = null;
                previousTimestamp = 0;
                mTrdAccelerometerFeeder = null;
            } catch (IOException aE) {
                Logger.logMessage("SIM_S_PVR", "resetProvider IOException :" + aE.getLocalizedMessage());
            }
        } else {
            Logger.logMessage("SIM_S_PVR", "resetProvider mBufferReader is NULL");
        }
    }

    /**
     * Does nothing when no reader is open. The thread shares mBufferReader, mStrLine and
     * previousTimestamp with this object and reads the file from the line after the header.
     */
    private void startFeederThread() {

        if (mBufferReader != null) {
            mTrdAccelerometerFeeder = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess;
                    SensorEvent2 nextSensorEvent = fetchNextSensorData();
                    // If the first fetch returns null, for example because no data follows the
                    // header, a "data not found" error is published and the loop is skipped.
                    if (null != nextSensorEvent) {
                        while (nextSensorEvent != null) {
                            throttleToTimestamp(nextSensorEvent);
                            isSuccess = dispatchData(nextSensorEvent);
                            // check the thread interrupt status and mock trip started.
                            if (isSuccess && !mTrdAccelerometerFeeder.isInterrupted() && MockTripManager.getInstance().isRunning()) {
                                nextSensorEvent = fetchNextSensorData();
                                // The end-of-file error is published only when the fetch returns
                                // null and MockTripManager no longer reports running. Either way,
                                // a null ends the while loop at its next test.
                                if (nextSensorEvent == null && !MockTripManager.getInstance().isRunning()) {
                                    final DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
                                    demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(mSensorType) + " : End of file reached, no more data found");
                                    reportError(demError);
                                }
                            } else {
                                break;
                            }
                        }
                    } else {
                        final DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
                        demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(mSensorType) + " data not found");
                        reportError(demError);
                    }
                    // When the loop ends without an uncaught exception, the thread closes the
                    // reader here.
                    resetProvider();
                }
            });
            // The field is assigned before start because run reads mTrdAccelerometerFeeder for its
            // interrupt check.
            mTrdAccelerometerFeeder.start();
        }

    }

    /**
     * Starts mock sensor provider
     */
    public void startSensorDataFetch() {
        // The && stops at the first failure, so headers are read only from a file that passed
        // checkMockFile.
        if (checkMockFile() && openAndValidateHeaders()) {
            if (mBufferReader != null) {
                try {
                    startFeederThread();
                } catch (Exception e) {
                    Logger.logDetailed(true, "SIM_S_PVR", "startSensorDataFetch", " Exception :" + e.getLocalizedMessage());
                }
            }
        } else {
            // close reader if not closed already.
            resetProvider();
        }
    }

    /**
     * Stops mock sensor provider
     */
    public void stopSensorDataFetch() {
        Logger.logMessage("SIM_S_PVR", "stopSensorDataFetch");
        // Has no effect before a feeder thread exists. The reader is not closed here; the feeder
        // closes it through resetProvider when its loop ends.
        if (mTrdAccelerometerFeeder != null) {
            mTrdAccelerometerFeeder.interrupt();
            Logger.logMessage("SIM_S_PVR", "mTrdAccelerometerFeeder is interrupted " + mTrdAccelerometerFeeder.isInterrupted());
            // With the listener cleared, any later dispatchData returns false, which stops the
            // loop independently of the interrupt flag.
            mStreamingListener = null;
        }
    }


}
