/*
 * A single shared object holds mock-trip settings: the paths of recorded files found in a folder,
 * the replay mode (fixed interval or recorded timing), a running flag and a resume index.
 * startReplay stores the mode and scans the folder, picking paths by name fragment. It then checks
 * the location file, clamps the interval, sets running and calls the Callback's onMockReady. Any
 * check that fails publishes a DEMError and leaves running false. The location provider reads the
 * path, mode, interval and running flag from here, and it writes its delivered-row count back
 * through setStartIndex.
 */
package app.sensor.mock;

import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;

import java.io.File;
import java.util.Map;

import app.trip3.ErrorManager;
import app.trip3.Logger;

public class MockTripManager {
    private static MockTripManager instance;
    /**
     * An empty string means the last scan found no file for that kind.
     */
    private String motionPath, locationPath, transitionPath, accelerometerPath, gyroscopePath, barometerPath, gravityPath;
    private Callback dataWriter;
    private double intervalSeconds;
    private boolean running, fixedInterval;
    private int startIndex;

    /**
     * Created on the first call; every later call returns that same object, so all state here is
     * shared by its users.
     */
    public static MockTripManager getInstance() {
        if (instance == null)
            instance = new MockTripManager();

        return instance;
    }

    /**
     * Intervals below 0.1 s or above 10 s become 1 s, so 0.05 gives 1 and 2.5 stays. This runs in
     * both replay modes.
     */
    private void clampInterval() {
        if (intervalSeconds < .1D || intervalSeconds > 10D)
            intervalSeconds = 1;
    }

    /**
     * Always returns false, so the branches of validateFiles can return its result directly as
     * their failure value.
     */
    private boolean publishError(DEMError error) {
        String errorMessage;

        if (error.getCategory() != null && error.getErrorCode() != 0 && !error.getAdditionalInfo().isEmpty()) {
            StringBuilder sb = new StringBuilder("");
            for (Map.Entry<String, Object> entry : error.getAdditionalInfo().entrySet()) {
                sb.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");
            }
            errorMessage = "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode() + "Additional Info :" + sb.toString();
        } else {
            errorMessage = "One of Error Category,Code or Additional Info is empty";
        }

        Logger.logDetailed(true, "SIM_MGR", "publishError", errorMessage);
        ErrorManager.getInstance().publishError(error);

        return false;
    }

    /**
     * Clears the sensor and transition paths before scanning.
     */
    private boolean scanFolder(String folderPath) {
        locationPath = "";
        motionPath = "";
        transitionPath = "";
        accelerometerPath = "";
        gravityPath = "";
        gyroscopePath = "";
        barometerPath = "";
        File parentDirectory;
        DEMError error;
        String errorMessage;

        if (!TextUtils.isEmpty(folderPath)) {
            parentDirectory = new File(folderPath);
            File[] files = parentDirectory.listFiles();
            // listFiles returns null for a path that is not a listable directory; that case and an
            // empty path both end as error 20001 with false.
            if (parentDirectory.isDirectory() && files != null) {
                // The substring tests run in a fixed order, so a name with two fragments goes to
                // the first one. If several files share a fragment, the last one listed wins, and
                // File.listFiles gives no set order.
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.getName().toLowerCase().contains("_Location".toLowerCase()))
                            locationPath = file.getAbsolutePath();
                        else if (file.getName().toLowerCase().contains("_Motion".toLowerCase()))
                            motionPath = file.getAbsolutePath();
                        else if (file.getName().toLowerCase().contains("_Transition".toLowerCase()))
                            transitionPath = file.getAbsolutePath();
                        else if (file.getName().toLowerCase().contains("_Accelerometer".toLowerCase()))
                            accelerometerPath = file.getAbsolutePath();
                        else if (file.getName().toLowerCase().contains("_Gravity".toLowerCase()))
                            gravityPath = file.getAbsolutePath();
                        else if (file.getName().toLowerCase().contains("_Gyroscope".toLowerCase()))
                            gyroscopePath = file.getAbsolutePath();
                        else if (file.getName().toLowerCase().contains("_Barometer".toLowerCase()))
                            barometerPath = file.getAbsolutePath();
                    }
                }
                // Returns true even if no file matched; validateFiles then reports the unset
                // location path.
                return true;
            } else {
                error = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
                errorMessage = "Invalid directory";

            }
        } else {
            error = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
            errorMessage = "Folder path is empty";
        }

        error.addAdditionalInfo("LocalizedDescription", errorMessage);
        publishError(error);

        return false;
    }

    /**
     * Scans first, then checks the location file, and clamps the interval only if both pass.
     * Running is set only when a Callback exists, which zeroes startIndex before onMockReady, so
     * the callback sees isRunning() true. Without a Callback it returns false and publishes no
     * error.
     */
    private boolean startTrip(String folderPath) {
        if (scanFolder(folderPath) && validateFiles()) {
            clampInterval();

            if (dataWriter != null) {
                setRunning(true);
                dataWriter.onMockReady();

                return true;
            }
        }

        return false;
    }

    /**
     * Only the location file is checked. It must exist, be a regular file, contain ".txt", ".TXT",
     * ".csv" or ".CSV" anywhere in its name ("x.Csv" fails), and be readable. Each failure
     * publishes code 20001, 20006 or 20002 and returns false.
     */
    private boolean validateFiles() {
        File locationFile;

        if (!TextUtils.isEmpty(locationPath)) {
            locationFile = new File(locationPath);
            if (!TextUtils.isEmpty(motionPath))
                new File(motionPath);
            if (!TextUtils.isEmpty(transitionPath))
                new File(transitionPath);

            if (locationFile.exists()) {
                if (locationFile.isFile() && (locationFile.getName().contains(".txt") || locationFile.getName().contains(".TXT") || locationFile.getName().contains(".csv") || locationFile.getName().contains(".CSV"))) {

                    if (!locationFile.canRead()) {
                        StringBuilder message = new StringBuilder().append("Mock files in the root directory of the app's private storage under the folder named MockFiles, can be used to run mock trip");
                        Logger.logDetailed(true, "SIM_MGR", "checkForValidFile", "File not accessible");
                        DEMError error = new DEMError("ErrorTripMock", 20002, "Mock file is not accessible");
                        error.addAdditionalInfo("LocalizedDescription", "Mock file cannot be read" + message.toString());
                        return publishError(error);
                    } else {
                        return true;
                    }
                } else {
                    Logger.logDetailed(true, "SIM_MGR", "checkForValidFile", "File type error");
                    DEMError error = new DEMError("ErrorTripMock", 20006, "File type error");
                    error.addAdditionalInfo("LocalizedDescription",
                            "File type has to be .txt / .TXT / .csv."
                    );
                    return publishError(error);
                }
            } else {
                Logger.logDetailed(true, "SIM_MGR", "checkForValidFile", "File not found");
                DEMError error = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
                error.addAdditionalInfo("LocalizedDescription", "Mock file not found");
                return publishError(error);
            }

        } else {
            Logger.logDetailed(true, "SIM_MGR", "checkForValidFile", "File not found");
            DEMError error = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
            error.addAdditionalInfo("LocalizedDescription", "Location file path not set");
            return publishError(error);
        }

    }

    public String getAccelerometerPath() {
        return accelerometerPath;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setAccelerometerPath(String accelerometerPath) {
        this.accelerometerPath = accelerometerPath;
    }

    /**
     * Mode and interval are stored before scanning, so they change even when the start fails.
     */
    public void startReplay(String folderPath, boolean fixedInterval, double intervalSeconds) {
        this.fixedInterval = fixedInterval;
        this.intervalSeconds = intervalSeconds;

        if (!startTrip(folderPath)) {
            setRunning(false);
        }
    }

    public void setDataWriter(Callback instance) {
        dataWriter = instance;
    }

    /**
     * Starting a run zeroes startIndex so a new replay begins at the first row; stopping keeps the
     * value for a resume.
     */
    public void setRunning(boolean run) {
        running = run;
        if (running)
            startIndex = 0;
    }


    public String getBarometerPath() {
        return barometerPath;
    }

    public void setBarometerPath(String barometerPath) {
        this.barometerPath = barometerPath;
    }

    public double getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setGravityPath(String gravityPath) {
        this.gravityPath = gravityPath;
    }

    public String getGravityPath() {
        return gravityPath;
    }

    public void setGyroscopePath(String gyroscopePath) {
        this.gyroscopePath = gyroscopePath;
    }

    public String getGyroscopePath() {
        return gyroscopePath;
    }

    public void setMotionPath(String motionPath) {
        this.motionPath = motionPath;
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setTransitionPath(String transitionPath) {
        this.transitionPath = transitionPath;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getMotionPath() {
        return motionPath;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public boolean isFixedInterval() {
        return fixedInterval;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Until setDataWriter is called again, startReplay returns false.
     */
    public void clearDataWriter() {
        dataWriter = null;
    }

    public interface Callback {
        void onMockReady();
    }

}
