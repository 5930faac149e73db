/*
 * Saves collision packets as JSON files on background threads. saveCollisionPayload runs only when
 * trip detection is enabled and the event confidence exceeds the configured threshold. It claims
 * the first numbered file name not yet on disk, records that name in pendingFiles, writes the
 * payload under a separate name and then renames it to the claimed name. writeCollisionData writes
 * a raw copy to a time-stamped path through a FileLogger on the shared collision executor. It
 * allows one such write at a time through the fileWriter field, which the completion listener
 * clears.
 */
package collision6;

import android.content.Context;

import app.collision.config.CollisionConfigManager;
import app.collision.config.InternalConfigurationManager;
import trip.AppUtils;
import app.trip3.ExecutorRegistry;
import app.trip3.FileLogger;
import app.trip3.Logger;

import collision2.CollisionMath;

import app.storage2.DataStore2;
import app.storage2.FilePaths;
import app.storage2.TripManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollisionDataWriter {
    /**
     * Final file names in the order they were claimed; getPendingFiles hands out this same list
     * rather than a copy.
     */
    private List<String> pendingFiles = new ArrayList<>();

    /**
     * Non-null while a raw write is in flight; writeCollisionData skips writing until the
     * completion listener resets it to null.
     */
    private FileLogger fileWriter;

    private FileLogger.WriteListener writeCallback;

    /**
     * Returns the index the next call should start from. Example: called with 3 while ...3.json
     * and ...4.json exist, the loop settles on 5, that name is claimed and 6 is returned. When the
     * enable or confidence check fails, 3 comes back unchanged.
     */
    public static int saveCollisionPayload(final Context context, CollisionDataWriter writer, int payloadIndex, final String collisionPayload, final String tripId, float eventConfidence) {
        try {
            if (AppUtils.isTripDetectionEnabled(context) && eventConfidence > CollisionConfigManager.getCollisionConfiguration(context).getLTotThreshold()) {
                final TripManager tripManager = new TripManager(context, tripId, DataStore2.getApplicationPath(context));

                StringBuilder curFileName = new StringBuilder().append(FilePaths.getCollisionFilePrefix(tripId)).append(payloadIndex);

                String finalFileName = curFileName.append(".json").toString();

                // Probes upward until a name is free, so an earlier payload's file is never
                // overwritten.
                while (new File(finalFileName).exists()) {
                    payloadIndex++;

                    curFileName = new StringBuilder().append(FilePaths.getCollisionFilePrefix(tripId)).append(payloadIndex);

                    finalFileName = curFileName.append(".json").toString();
                }

                // Unchanging copy for the writer thread
                final String targetFileName = finalFileName;

                // Recorded before the writer thread starts, so the name is listed even while its
                // content is still being written.
                writer.addPendingFile(finalFileName);

                // Uses the same index as the claimed name but a different prefix; the writer
                // thread fills this file and afterwards renames it to targetFileName.
                final String tempFileName = FilePaths.getCollisionPrefix(tripId) + payloadIndex + ".json";
                payloadIndex++;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSavedSuccessfully = tripManager.writeTripDataToFile(collisionPayload.toString(), tempFileName);

                        File existingFile = new File(tempFileName);
                        existingFile.renameTo(new File(targetFileName));

                        Logger.logDetailed(true, "C_Model", "writeDataForCollisionHFUpload", "Collision payload saved to file for tripId " + tripId);

                        AppUtils.logUserFriendlyMessage("Collision payload saved to file for tripId " + tripId + "\n", context);

                        if (!isSavedSuccessfully) {
                            String messageInfo = "Exception while writing Collision high frequency payload tripId: " + tripId;

                            Logger.logDetailed(true, "C_Model", "writeDataForCollisionHFUpload", messageInfo);

                            AppUtils.logUserFriendlyMessage(messageInfo + "\n", context);
                        }
                    }
                }).start();
            } else {
                // Only the first failing condition in this chain is named in the message.
                StringBuilder sb = new StringBuilder("Did not save collision payload for upload as: ");

                if (!InternalConfigurationManager.getInternalConfiguration(context).isWebServicesEnabled()) {
                    sb.append("WebServices = false");
                } else if (!InternalConfigurationManager.getInternalConfiguration(context).isCollisionHFUploadEnabled()) {
                    sb.append("HFUpload = false");
                } else if (eventConfidence <= CollisionConfigManager.getCollisionConfiguration(context).getLTotThreshold()) {
                    sb.append("eventConfidence < " + CollisionConfigManager.getCollisionConfiguration(context).getLTotThreshold());
                }

                Logger.logDetailed(true, "C_Model", "writeDataForCollisionHFUpload", sb.toString());

                AppUtils.logUserFriendlyMessage(sb.toString() + "\n", context);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "C_Model", "prepareEventJSONData", "Exception : " + e.getLocalizedMessage());
        }

        return payloadIndex;
    }

    /**
     * Formats the epoch time as yyyyMMdd_HHmmss, strips any colons, and lets FilePaths turn the
     * stamp into the full path.
     */
    private String buildFileName(String tripId, long timestamp) {
        String crashTimeStamp = CollisionMath.formatTimeW3C(timestamp, "yyyyMMdd_HHmmss").replace(":", "");

        return FilePaths.getCollisionFilePath(tripId, crashTimeStamp);
    }

    public List<String> getPendingFiles() {
        return pendingFiles;
    }

    public void addPendingFile(final String path) {
        pendingFiles.add(path);
    }

    /**
     * The catch covers only creating and starting the thread; failures inside run are not caught
     * here. If the target file already exists or a previous write still holds fileWriter, the data
     * is dropped.
     */
    public void writeCollisionData(final String remoteData, final String tripId, long timestamp) {
        final String filePath = buildFileName(tripId, timestamp);

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Created on every run; on completion it detaches itself from the writer and
                    // clears fileWriter so the next call can write.
                    writeCallback = new FileLogger.WriteListener() {
                        @Override
                        public void onWriteComplete(boolean success) {
                            if (fileWriter != null) {
                                fileWriter.removeListener(writeCallback);
                                fileWriter = null;
                            }
                        }
                    };

                    if (filePath != null && !new File(filePath).exists() && fileWriter == null) {
                        fileWriter = FileLogger.getLoggerWithExecutor(filePath, ExecutorRegistry.getCollisionDataExecutor());
                        fileWriter.addListener(writeCallback);
                        fileWriter.writeAsync(remoteData, false);
                    }
                }
            }).start();
        } catch (Exception e) {
            Logger.logDetailed(true, "C_Model", "writeCollisionData", "Exception : " + e.getLocalizedMessage());
        }
    }
}
