/*
 * Static logging front end with routes chosen by AutoStopConfig. With developer mode and logging
 * both on, plain timestamped lines go to the core-engine log. With developer mode off, logDetailed
 * passes the line through CryptoUtils and writes it to the prod log; the first time, it also
 * creates the info file and writes its header. With developer mode on and logging off, nothing is
 * written. Each public method does nothing until DEMDrivingEngineManager has a context, and all
 * writes are queued through FileLogger on single-thread executors.
 */
package app.trip3;

import trip.AppUtils;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import app.analytics2.AnalyticsConfig;
import app.crypto.CryptoUtils;
import app.storage2.FilePaths;

import java.util.concurrent.ExecutorService;

public class Logger {
    private static Logger instance = new Logger();
    /**
     * Set once the header is queued, so the info file is truncated and given a header only on the
     * first detailed log of the process; the flag is never reset.
     */
    private static boolean headerWritten = false;
    private Logger(){

    }
    /**
     * Writes to the separate user-friendly log, and only in developer mode with logging on.
     */
    public synchronized static void logDebugMessage(String message) {
        if (DEMDrivingEngineManager.getContext() != null && AutoStopConfig.getInstance().isDeveloperModeEnabled()
                && AutoStopConfig.getInstance().IsLoggingEnabled()) {
            long currentTime = System.currentTimeMillis();
            String timeString = AppUtils.getTimeW3C(currentTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            String messageBuilder = timeString + ": " + message + "\n";
            FileLogger.getLoggerWithExecutor(FilePaths.getUserFriendlyLogsPath(), ExecutorRegistry.getLoggerExecutor()).writeAsync(messageBuilder, true);
        }
    }

    public synchronized static void logMessage(String componentName, String message) {

      try {
          if (DEMDrivingEngineManager.getContext() != null) {

              if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().IsLoggingEnabled()) {
                  long currentTime = System.currentTimeMillis();
                  String timeString = AppUtils.getTimeW3C(currentTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                  String messageBuilder = timeString + " : " + componentName + " : " + message + "\n";

                  // Passing false makes writeToFile choose the core-engine log path and the dev
                  // executor.
                  instance.writeToFile(messageBuilder, false);
              }
              else if (!AutoStopConfig.getInstance().isDeveloperModeEnabled()) {
                  // In non-developer mode the message becomes logDetailed's tag with an empty
                  // message, so the prod line reads "time : component : message : ".
                  logDetailed(true, componentName, message, "");
              }
          }
      }
      catch (Exception e){
          e.printStackTrace();
      }
    }

    public synchronized static void logTaggedMessage(String componentName, String tag, String message) {
       try {

           if (DEMDrivingEngineManager.getContext() != null) {

               if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().IsLoggingEnabled()) {
                   long currentTime = System.currentTimeMillis();
                   String timeString = AppUtils.getTimeW3C(currentTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                   String messageBuilder = timeString + " : " + componentName + " : " + tag + " : " + message + "\n";
                   instance.writeToFile(messageBuilder, false);
               }
               else if (!AutoStopConfig.getInstance().isDeveloperModeEnabled()) {
                   logDetailed(true, componentName, tag, message);
               }
           }
       }
       catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * true selects ProdLogPathManager's path with the prod executor; false selects the core-engine
     * path with the dev executor. Both append.
     */
    private void writeToFile(String message, boolean isEncrypted) {
        String logPath = "";
        ExecutorService executor;
        if (isEncrypted) {
            logPath = ProdLogPathManager.getProdLogFilePath();
            executor = ExecutorRegistry.getProdLoggerExecutor();
        } else {
            logPath = FilePaths.getCoreEngineLogPath();
            executor = ExecutorRegistry.getDevLoggerExecutor();
        }

        FileLogger.getLoggerWithExecutor(logPath, executor).writeAsync(message, true);
    }



    public synchronized static void logDetailed(boolean isLoggingEnable, String componentName, String tag, String message) {
        try {
            if (DEMDrivingEngineManager.getContext() != null) {
                StringBuilder messageBuilder = new StringBuilder();
                // Writes only in two cases. In the first, isLoggingEnable is true and developer
                // mode is off; no newline is appended. In the second, developer mode and logging
                // are both on; AnalyticsConfig.auditLabel is added before the component and a
                // newline is appended.
                if (isLoggingEnable && !AutoStopConfig.getInstance().isDeveloperModeEnabled()) {

                    long currentTime = System.currentTimeMillis();
                    String timeString = AppUtils.getTimeW3C(currentTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                    messageBuilder.append(timeString).append(" : ").append(componentName).append(" : ").append(tag).append(" : ").append(message);

                    if (!headerWritten) {
                        // createLogFile can throw IOException. headerWritten then stays false and
                        // the outer catch drops this message, so the next call tries again.
                        String logFileName = LogFileHelper.createLogFile();
                        FileLogger.getLogger(logFileName).writeAsync(LogFileHelper.buildLogHeader(), false);
                        headerWritten = true;
                    }

                    // The line passes through CryptoUtils with mode 4 before it goes to
                    // writeToFile; the true flag routes it to the prod log.
                    instance.writeToFile(CryptoUtils.instance.decryptString(String.valueOf(messageBuilder), 4), true);
                } else if (AutoStopConfig.getInstance().isDeveloperModeEnabled() && AutoStopConfig.getInstance().IsLoggingEnabled()) {
                    long currentTime = System.currentTimeMillis();
                    String timeString = AppUtils.getTimeW3C(currentTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                    messageBuilder.append(timeString).append(" : ").append(AnalyticsConfig.auditLabel).append(componentName).append(" : ").append(tag)
                            .append(" : ").append(message).append("\n");

                   instance.writeToFile(messageBuilder.toString(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
