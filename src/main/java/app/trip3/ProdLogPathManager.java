/*
 * Picks the file that production log lines are written to, inside the driving engine log directory
 * on external storage. getProdLogFilePath caches the chosen path in static fields. It calls
 * resolveProdLogFilePath only on the first call, on the call after every 100th successful one, or
 * while the cached path is null or empty. Resolution reuses the most recently modified file until
 * it reaches 950 KB, then trims older files and starts a new file named by timestamp.
 */
package app.trip3;

import trip.AppUtils;
import android.os.Environment;

import app.storage2.FilePaths;

import java.io.File;
import java.io.IOException;

public class ProdLogPathManager {
    private static String mProdLogFilePath;
    private static int mCount;

    /**
     * Starting from Long.MIN_VALUE lets the first file always win. A later file with an equal time
     * does not replace it, and an empty array returns null.
     */
    private static File findLatestCreatedFile(File[] fileList) {
        long lastModifiedTime = Long.MIN_VALUE;
        File latestCreatedFile = null;
        for (File file : fileList) {
            if (file.lastModified() > lastModifiedTime) {
                latestCreatedFile = file;
                lastModifiedTime = file.lastModified();
            }
        }
        return latestCreatedFile;
    }

    /**
     * looks up the production log directory on external storage
     * and reuses the latest log file while it is below 950 KB,
     * otherwise removes extra log files and creates a new one
     *
     * @return Production log file path
     */
    private static String resolveProdLogFilePath() {

        // This local shadows the static cache, so only getProdLogFilePath stores the result.
        String mProdLogFilePath = null;
        try {
            // Without mounted external storage this returns null, and getProdLogFilePath tries
            // again on its next call because the cache is still null.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return mProdLogFilePath;
            }

            File mLogDir = new File(FilePaths.getDrivingEngineLogBasePath());

            if (!mLogDir.exists()) {
                if (!mLogDir.getParentFile().exists()) {
                    mLogDir.getParentFile().mkdirs();
                }
                mLogDir.mkdir();
                mProdLogFilePath = createLogFile(mLogDir);
            } else {
                File[] fileList = mLogDir.listFiles();
                if (fileList != null && fileList.length > 0) {
                    File latestCreatedFile = findLatestCreatedFile(fileList);
                    long fileSizeInKB = AppUtils.getFileSizeKb(latestCreatedFile);
                    // Example: a latest file of 949 KB is reused, while one of 950 KB starts the
                    // rotation branch.
                    if (fileSizeInKB < 950) {
                        mProdLogFilePath = latestCreatedFile.getAbsolutePath();
                        return mProdLogFilePath;
                    } else { //file size reached 950 KB.
                        //limit the number of log files
                        if (fileList.length >= 5) {
                            // With 7 files in the directory the loop runs 7 − 5 = 2 delete
                            // iterations. With exactly 5 it runs none, so the new file makes 6.
                            int totalFilesToDelete = fileList.length - 5;
                            for (int i = 0; i < totalFilesToDelete; i++) {
                                File mOlderFile = findOldestFile(fileList);
                                mOlderFile.delete();
                            }
                        }
                        mProdLogFilePath = createLogFile(mLogDir);
                    }
                } else {
                    mProdLogFilePath = createLogFile(mLogDir);
                }
            }
        } catch (Exception e) {
            Logger.logMessage("ProductionLogFileManager", "Exception in checkProductionLogFilePath : " + e.getMessage());
        }

        return mProdLogFilePath;
    }

    private static String createLogFile(File mFile) throws IOException {
        // The name is the current epoch milliseconds plus ".txt", so newer files get larger
        // numeric names.
        String mProdLogFilePath = mFile.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".txt";
        File mLogNewFile = new File(mProdLogFilePath);
        mLogNewFile.createNewFile();
        return mLogNewFile.getAbsolutePath();
    }

    /**
     * The array must be non-empty, because the search is seeded from element 0.
     */
    private static File findOldestFile(File[] fileList) {
        long oldedFileTime = fileList[0].lastModified();
        File oldestCreatedFile = fileList[0];
        for (File file : fileList) {
            if (file.lastModified() < oldedFileTime) {
                oldedFileTime = file.lastModified();
                oldestCreatedFile = file;
            }
        }
        return oldestCreatedFile;
    }

    public synchronized static String getProdLogFilePath() {

        // mCount is a refresh counter: a value of 0 forces a fresh resolve, so the size and
        // rotation check runs again periodically and not only once.
        if (mCount == 0 || mProdLogFilePath == null || mProdLogFilePath.isEmpty()) {
            mProdLogFilePath = resolveProdLogFilePath();
        }

        // Trace: the first call resolves and sets mCount to 1, and calls 2 to 99 reuse the cache.
        // The 100th call brings mCount to 100, which resets it to 0, so call 101 resolves again. A
        // null result leaves mCount unchanged, and the null check retries on the next call.
        if (mProdLogFilePath != null)
            mCount = mCount + 1;

        if (mCount == 100) {
            mCount = 0;
        }
        return mProdLogFilePath;
    }

}
