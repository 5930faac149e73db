/*
 * Combines the driving engine's raw log files into one production log file and returns its path.
 * createProdLogFile first empties or creates the combined file, then lists the raw log directory
 * and orders its files oldest first by modification time. It hands them to the inner LogMerger,
 * which writes a header, a user id line and each file's text. Any failure along the way is logged
 * and becomes a null result, so callers must check for null before using the path.
 */
package app.trip3;

import android.content.Context;

import app.crypto.CryptoUtils;
import app.storage2.FilePaths;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;

public class ProdLogFileCreator {

    /**
     * responsible for reading all the production logs
     * and writing them to a single production log file
     *
     * @param context context
     * @return path of the combined production log file, null on failure
     */
    public String createProdLogFile(Context context) {
        try {
            File mProdLogFile = new File(FilePaths.getDrivingEngineLogPath());
            if (mProdLogFile.exists()) {
                // clear prod log file content
                PrintWriter writer = new PrintWriter(mProdLogFile);
                // Closing right away leaves the existing file truncated to zero length. The merger
                // opens the target in append mode, so without this step each run would add onto
                // the previous run's output.
                writer.close();
            }
            // Parent directories are created before createNewFile, which throws an IOException
            // when the directory is missing.
            if (!mProdLogFile.getParentFile().exists()) {
                File myDir = mProdLogFile.getParentFile();
                myDir.mkdirs();
            }
            if (!mProdLogFile.exists()) {
                mProdLogFile.createNewFile();
            }
            String logPath = FilePaths.getDrivingEngineLogBasePath();
            File rawLogDirectory = new File(logPath);
            if (rawLogDirectory.exists()) {
                File[] mSourceFiles = rawLogDirectory.listFiles();
                if (mSourceFiles != null && mSourceFiles.length > 0) {
                    // Sorting ascending by lastModified puts the oldest raw log first, so the
                    // merged file reads in chronological order.
                    Arrays.sort(mSourceFiles, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                        }
                    });
                    LogMerger merger = new LogMerger(mSourceFiles, mProdLogFile);
                    boolean success = merger.mergeFiles();
                    // Only a complete merge yields the path; a failed merge returns null even
                    // though the target may already hold part of the content.
                    if (success) {
                        return mProdLogFile.getAbsolutePath().toString();
                    } else {
                        Logger.logDetailed(true, "PROD_LG_PSR", "createProdLogFile : ", "Failed to create prod log file");
                    }
                } else {
                    Logger.logDetailed(true, "PROD_LG_PSR", "createProdLogFile : ", "No prod log under " + rawLogDirectory.getAbsolutePath());
                }
            } else {
                Logger.logDetailed(true, "PROD_LG_PSR", "createProdLogFile : ", "prod log file path " + rawLogDirectory.getAbsolutePath() + " is not available");
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PROD_LG_PSR", "createProdLogFile : ", "Exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * Writes an ordered array of source files into one target file; its only state is the two
     * references given to the constructor.
     */
    private class LogMerger {
        File[] mSourceFiles;
        File mTargetFile;

        LogMerger(File[] sourceFiles, File targetFile) {
            this.mSourceFiles = sourceFiles;
            this.mTargetFile = targetFile;
        }

        /**
         * appends a header, the user id line and the content of all source files to the target file
         *
         * @return true if all files were written
         */
        boolean mergeFiles() {
            boolean result = false;
            FileInputStream fis = null;
            Writer fw = null;
            BufferedWriter bw = null;
            try {
                if (mSourceFiles == null || mSourceFiles.length <= 0) {
                    Logger.logDetailed(true, "PROD_LG_PSR", "readWriteFile", "mSourceFiles is null");
                    return false;
                }
                // Append mode is used, but createProdLogFile has already emptied the target, so
                // the output starts with the header written next.
                fw = new FileWriter(mTargetFile, true);
                bw = new BufferedWriter(fw);
                String deviceId = "UserId:" + DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails().getUserId();
                bw.write(LogFileHelper.buildLogHeader());
                // The user id line passes through CryptoUtils.decryptString with argument 4 before
                // it is written. No newline is added between it and the header or the first log's
                // text.
                bw.write(CryptoUtils.instance.decryptString(deviceId, 4));
                for (File logFile : mSourceFiles) {
                    fis = new FileInputStream(logFile);
                    // Each source is read whole into a buffer sized from its length. The int cast
                    // requires files well under 2 GB, and ProdLogPathManager starts a new file
                    // once one reaches 950 KB.
                    byte[] bytes = new byte[(int) logFile.length()];
                    fis.read(bytes);
                    fis.close();
                    // Every file's text is followed by the literal "|||", so two sources A and B
                    // appear as "A|||B|||" after the header lines.
                    String content = new String(bytes, "UTF-8") + "|||";
                    bw.write(content);
                }
                bw.close();
                fw.close();
                result = true;
            } catch (Exception e) {
                Logger.logDetailed(true, "PROD_LG_PSR", "readWriteFile", "Exception: " + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }
}
