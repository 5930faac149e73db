/*
 * Uploads collision payload files from the staging or production collision folder to the
 * configured server endpoint. uploadPendingFiles checks the network and starts a thread running
 * uploadAllFiles, which, under a lock on the class, lists eligible files with getFilesToUpload and
 * passes each to uploadFile. uploadFile reads the file, builds authorised headers and queues a
 * POST with NetworkController; once queued, the file is renamed to a dot-prefixed name in the
 * collision context folder. The queued callback, onUploadResult, deletes that renamed file and
 * removes its trip from the upload list on success, or renames it back on failure.
 */
package collision7

import android.content.Context
import android.text.TextUtils
import app.network3.NetworkController
import app.request.HttpRequest
import app.request.RequestEvent
import app.request.RequestTypes
import trip.AppUtils as EngineUtils
import app.trip3.Logger
import com.selrator.coreEngine.configuration.AutoStopConfig
import com.selrator.coreEngine.upload.ClientDetails
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import app.storage2.DataStore2
import app.storage2.FilePaths
import app.storage2.TripManager
import java.io.File
import trip.upload.UploadHandler

class CollisionV3Uploader {
    private val TAG = "CV3DUH"

    companion object {
        private var instance: CollisionV3Uploader? = null

        @JvmStatic
        fun getInstance(context: Context?): CollisionV3Uploader? {
            var uploader = instance
            if (uploader == null) {
                synchronized(this) {
                    if (context == null) return null
                    uploader = instance
                    if (uploader == null) {
                        uploader = CollisionV3Uploader()
                        instance = uploader
                    }
                }
            }
            return uploader
        }
    }
    // end of Singleton


    private fun getUploadUrl(context: Context): String{
        return RequestTypes.getConfigValue(context) + "/" + "mobileIntraTripDataUpload"
    }
    private fun uploadAllFiles(context: Context) {
        // Locks on the class object, so threads started by repeated uploadPendingFiles calls
        // upload one after another rather than at the same time.
        synchronized(CollisionV3Uploader::class.java) {
            try {
                val filesToUpload = getFilesToUpload(context, "")
                if (filesToUpload.size > 0) {
                    Logger.logTaggedMessage(
                        TAG, "uploadAllCollisionV3Files",
                        "Need to upload ${filesToUpload.size} files"
                    )

                    // Each upload's boolean result is ignored; a file that could not be queued
                    // keeps its name and is picked up by a later run.
                    for (file in filesToUpload) {
                        uploadFile(context, File(file))
                    }

                }
            } catch (e: Exception) {
                Logger.logDetailed(
                    true, TAG, "uploadAllCollisionV3Files",
                    "Exception :${e.localizedMessage}"
                )

            }
        }

    }
    private fun onUploadResult(file: File, requestEvent: RequestEvent, resultContext: Context) {
        // The three fields are joined with "; " and the result is logged here and, after the
        // branch, written to the user-facing log in both outcomes.
        val status = "${requestEvent.flag.isEnabled()}; ${requestEvent.flag.value}; ${requestEvent.detail}"
        Logger.logTaggedMessage(TAG, "uploadCollisionV3File", "onResult = $status")

        if (requestEvent.flag.isEnabled()) {
            EngineUtils.logUserFriendlyMessage(
                """Collision V3 Payload Upload Success${file.name}
"""              .trimIndent(),
                resultContext)

            // The trip id is taken from the file name before the file is deleted, so the trip can
            // still be removed from the upload list. The file was hidden (moved) by hideFile.
            val fileTripId = FilePaths.getFileNameSecondPart(file.name)
            // The copy renamed by hideFile lives in the collision context folder under a
            // dot-prefixed name, so that path, not the original one, is deleted.
            EngineUtils.deleteRecursive(File(FilePaths.getCollisionContextFolder() + "." + file.name))
            UploadHandler.removeTripFromList(resultContext, fileTripId)
        } else {
            // On failure the renamed copy is moved back to its original path, making it eligible
            // again on the next scan.
            unhideFile(file)
        }
        EngineUtils.logUserFriendlyMessage("Upload Collision V3 Data:\n$status", resultContext)
    }

    /**
     * Returns true only when the request was queued, whatever hideFile reports. Empty content,
     * missing headers, a null request, a rejected queue or an exception all give false and leave
     * the file's name unchanged.
     */
    private fun uploadFile(context: Context, file: File?): Boolean {
        if (file != null && file.exists()) {
            val tripformat: TripManager = TripManager(context, null, DataStore2.getApplicationPath(context))
            val requestData = tripformat.readTripFileContent(file.absolutePath)
            if (EngineUtils.isNullOrEmpty(requestData)) return false
            try {

                // Null when client details or the scope token are missing, in which case nothing
                // is sent.
                val headers: java.util.HashMap<String, String>? = buildUploadHeaders()
                if (headers == null) {
                    reportError(
                        context,
                        "Error: Unable to create Http Header to upload Collision data."
                    )
                    return false
                }

                // create request
                val builder = HttpRequest.RequestBuilder(
                    RequestTypes.PayloadType.COLLISION_PAYLOAD,
                    RequestTypes.HttpMethod.POST,
                    headers,
                    buildDefaultHeaders(),
                    requestData.toByteArray(),
                    null,
                    false,
                    getUploadUrl(context)
                )
                // Any network type, immediate priority and three retries are set before build; the
                // callback runs later with the context the controller supplies.
                builder.setNetworkType(RequestTypes.NetworkType.ANY)
                builder.setPriority(RequestTypes.Priority.IMMEDIATE)
                builder.setRetryCount(3)
                val request: HttpRequest? = builder.build()
                if (request != null) {
                    val addedRequest = NetworkController.getInstance().addRequest(
                        context, request
                    ) {  requestEvent, receiverContext  ->
                         onUploadResult(
                            file,
                            requestEvent,
                             receiverContext)
                    }

                    if (addedRequest) {

                        // Renaming after queueing moves the file off its original path while the
                        // request is in flight; onUploadResult relies on that renamed path when it
                        // deletes or restores the file.
                        hideFile(file)
                        return true
                    } else {
                        EngineUtils.logUserFriendlyMessage(
                            "Failed to add the upload Collision V3 Data request\n", context
                        )
                    }
                } else {
                    Logger.logTaggedMessage(
                        TAG, "uploadCollisionV3File", "Failed to create upload Collision Data request"
                    )
                    EngineUtils.logUserFriendlyMessage(
                        "Failed to create upload Collision  V3 Data request\n", context
                    )
                }
            } catch (e: Exception) {
                Logger.logDetailed(true, TAG, "uploadCollisionV3File",
                    "Exception : ${e.localizedMessage}")
            }
            return false
        }
        else {
            Logger.logDetailed(true, TAG, "uploadCollisionV3File",
            "Error : File doesn't exist")
            return false
        }
    }

    /**
     * Renames the file at its current path (hiddenFile) to the dot-prefixed path (visibleFile) in
     * the collision context folder; true is returned whenever the source existed, since renameTo's
     * result is not checked.
     */
    private fun hideFile(file: File): Boolean {
        try{
            val hiddenFile = File(file.absolutePath)
            val visibleFile = File(FilePaths.getCollisionContextFolder() + "." + file.name)
            if (hiddenFile.exists()) {
                hiddenFile.renameTo(visibleFile)
                return true
            } else {
                Logger.logTaggedMessage(TAG, "hideCollisionFile", "File doesn't exist")
                return false
            }
        } catch (e: Exception) {
            Logger.logTaggedMessage(TAG, "hideCollisionFile", "Exception :${e.localizedMessage}")
            return false
        }
    }

    /**
     * Reverses hideFile: the dot-prefixed file in the collision context folder is renamed back to
     * the original absolute path, and false is returned when that renamed file is absent.
     */
    private fun unhideFile(file: File): Boolean {
        try {
            val hiddenFile = File(FilePaths.getCollisionContextFolder() + "." + file.name)
            val visibleFile = File(file.absolutePath)
            if (hiddenFile.exists()) {
                hiddenFile.renameTo(visibleFile)
                Logger.logDetailed(true, TAG, "unHideCollisionFile", "Unhide file ${file.name}")
                return true
            } else {
                Logger.logTaggedMessage(TAG, "unHideCollisionFile", "File doesn't exist")
                return false
            }
        } catch (e: Exception) {
            Logger.logDetailed(true, TAG, "unHideCollisionFile", "Exception :${e.localizedMessage}")
            return false
        }
    }

    /**
     * Holds only Content-Type; buildUploadHeaders sets it as well, and both maps are handed to the
     * request builder.
     */
    private fun buildDefaultHeaders(): HashMap<String, String> {
        val httpHeaders: HashMap<String, String> = java.util.HashMap<String, String>()
        httpHeaders["Content-Type"] = "application/json"
        return httpHeaders
    }
    /**
     * The message goes both to the user-facing log and to the plain logger.
     */
    private fun reportError(context: Context, message: String?) {
        EngineUtils.logUserFriendlyMessage("""
    
    $message
    
    """.trimIndent(), context
        )
        Logger.logMessage(TAG, message)
    }
    /**
     * Requires client details with a non-empty scope token. The token becomes a Bearer
     * Authorization header, and device id, user id, a fixed event type and a mobile scope are
     * added.
     */
    private fun buildUploadHeaders(): HashMap<String, String>? {

        val demClientDetails: ClientDetails? =
            DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails()
        if (demClientDetails == null) {
            Logger.logDetailed(
                true, TAG, "getCollisionV3DataUploadHeader",
                "Error: cannot get DEMClientDetails"
            )
            return null
        }
        val exchangeToken = demClientDetails.scopeToken
        if (TextUtils.isEmpty(exchangeToken)) {
            Logger.logTaggedMessage(
                TAG, "getCollisionV3DataUploadHeader",
                " Error: cannot get ScopeToken"
            )

            return null
        }

        val httpHeaders = java.util.HashMap<String, String>()
        httpHeaders["Authorization"] = "Bearer $exchangeToken"
        httpHeaders["Content-Type"] = "application/json"
        val deviceId = demClientDetails.deviceId
        httpHeaders["deviceId"] = deviceId
        httpHeaders["eventType"] = "202"
        val userId = demClientDetails.userId
        httpHeaders["userId"] = userId
        httpHeaders["scope"] = "mobile"
        return httpHeaders
    }
    /**
     * When uploading is allowed right now, every non-hidden file is returned. Otherwise only
     * non-hidden files whose trip id differs from currentTripId and whose trip has elapsed are
     * returned. A missing or empty folder gives an empty list.
     */
    fun getFilesToUpload(
        context: Context?,
        currentTripId: String
    ): ArrayList<String> {
        val files = ArrayList<String>()
        val fileArray: Array<File>? = getCollisionFiles()
        if (fileArray != null && fileArray.size != 0) {

            if (UploadHandler.canUploadNow(context)) {
                for (file: File in fileArray) {
                    // skip hidden files
                    if (!file.isHidden) {
                        files.add(file.absolutePath)
                    }
                }
                return files
            }

            // otherwise retrieve a file only if it is not from the current trip
            for (file: File in fileArray) {
                if (!file.isHidden) {
                    // The trip id is the second part of the file name as parsed by FilePaths, the
                    // same value onUploadResult later removes from the upload list.
                    val tripId = FilePaths.getFileNameSecondPart(file.name)
                    if (tripId != currentTripId
                        && UploadHandler.checkTripElapsed(context, tripId, file.absolutePath)
                    ) {
                        // the trip of this file has elapsed
                        Logger.logDetailed(
                            true, TAG, "getCollisionV3FilesToUpload",
                            "upload Elapsed file " + file.path
                        )

                        files.add(file.absolutePath)
                    }
                }
            }
        }
        return files
    }
    /**
     * Developer mode selects the staging folder, otherwise production; null is returned when the
     * folder is absent or not a directory, and listFiles itself can also return null.
     */
    fun getCollisionFiles(): Array<File>? {
        var folder: String
        if (AutoStopConfig.getInstance().isDeveloperModeEnabled) {
            folder = FilePaths.getStagingCollisionFolder()
        } else {
            folder = FilePaths.getProductionCollisionFolder()
        }
        val collheckFolder = File(folder)
        if (collheckFolder.exists() && collheckFolder.isDirectory) {
            val files = collheckFolder.listFiles()
            return files
        }
        return null
    }

    /**
     * Needs a context, an available network and a non-null currentTripId, although the trip id is
     * not passed on; each call starts a new thread.
     */
    fun uploadPendingFiles(context: Context?, currentTripId: String?) {
        // if device is off-line, don't attempt upload
        if (context == null || !EngineUtils.isNetworkAvailable(context) || currentTripId == null) {
            return
        }

        // upload Collision files on a background thread
        Thread(Runnable { uploadAllFiles(context) }).start()
    }
}
