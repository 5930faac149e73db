/*
 * Builds a heartbeat status snapshot from client credentials, device, app and SDK state and stored
 * counters, writes it as a transformed JSON file in a staging or production folder, and uploads
 * pending files one at a time. Persisting runs on a background thread and then calls
 * HeartbeatManager's syncHeartbeat. uploadPendingHeartbeats takes the first file in the folder,
 * parses it, checks the network and a per-day upload limit, and hands it to HeartbeatUploader with
 * uploadCallback. Alarm helpers use one broadcast PendingIntent (request code 1002, action
 * stopAlarmAction) to detect, cancel and reschedule the timer whose receiver builds the next
 * heartbeat. Shared state lives in DefaultPrefs keys such as HB_UPLOAD_COUNT, HB_UPLOAD_ENABLED,
 * HB_UPLOAD_ENABLED_TIME and IS_SYNC_RUNNING.
 */
package com.selrator.coreEngine.logging.heartbeat.common

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.selrator.coreEngine.configuration.AutoStopConfig
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.google.gson.GsonBuilder
import app.storage2.DataStore2
import app.storage2.FilePaths
import encryption.KeychainHelper
import app.dallano.HbUploadCallback
import app.dallano.DallaNo
import heartbeat.HeartbeatUploader
import app.logging2.LoggingConfigManager
import app.heartbeat.HeartbeatManager
import app.telemetry.heartbeat.App
import app.telemetry.heartbeat.CoreEngineExceptions
import app.telemetry.heartbeat.Device
import app.telemetry.heartbeat.Heartbeat
import app.telemetry.heartbeat.HeartbeatEventSummary
import app.telemetry.heartbeat.PacketMetaData
import app.telemetry.heartbeat.Permissions
import app.telemetry.heartbeat.RemoteConfig
import app.telemetry.heartbeat.Sdk
import app.telemetry.heartbeat.Status
import app.session.timeouts.TimeoutConfig
import app.trip3.AlarmScheduler
import app.trip3.DefaultPrefs
import trip.AppUtils as EngineUtils
import app.trip3.Logger
import java.io.File

/**
 * Manages state - store/delete HB, schedule alarms and perform upload
 * */
class HeartbeatController
{
    private val TAG = "HB_CNTR"
    // Passed to HeartbeatUploader by upload(); both outcomes increment HB_UPLOAD_COUNT, so failed
    // attempts also count toward the daily limit.
    private val uploadCallback = object : HbUploadCallback {
        override fun onUploadFailure(code: Int, msg: String?) {
            // The logged count is read before incrementUploadCount runs, so it shows the value
            // prior to this attempt.
            Logger.logDetailed(
                true, TAG, "isUploadFailure", "HB UPLOAD Failed, UploadCount- " +
                    "${DefaultPrefs.getPreference(
                        DEMDrivingEngineManager.getContext(), "HB_UPLOAD_COUNT", 0
                    )}"
            )
            incrementUploadCount()
            // The file is not deleted on failure, so it stays in the folder for a later pass of
            // uploadPendingHeartbeats.
            DefaultPrefs.putPreference(
                DEMDrivingEngineManager.getContext(), "IS_SYNC_RUNNING", true
            )
        }

        override fun onUploadSuccess(code: Int, msg: String?) {
            Logger.logDetailed(
                true, TAG, "isUploadSuccess", "HB UPLOAD SUCCESS, UploadCount- " +
                    "${DefaultPrefs.getPreference(
                        DEMDrivingEngineManager.getContext(), "HB_UPLOAD_COUNT", 0
                    )}"
            )
            incrementUploadCount()
            // msg is used as the path of the file to delete; a null msg leaves the file in place.
            msg?.let { deletePersistedHeartbeat(it) }
        }
    }
    /**
     * This method creates a data holder model object from policy, sdk and system status data.
     */
    fun createHeartbeat(): Heartbeat? {
        val demClient = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails()
        // Without an engine context nothing is built, saved or logged and the caller gets null.
        val context = DEMDrivingEngineManager.getContext() ?: return null
        EngineUtils.logUserFriendlyMessage("--Creating HB--", context)
        // One timestamp serves as the packet time and as both times of the event summary.
        val ts = System.currentTimeMillis()
        val isWhiteListed = EngineUtils.isAppAutoRevokeWhitelisted(context)
        val locationPermission = DallaNo.getLocationPermission(context)
        val activityPermission = DallaNo.getActivityPermission(context)
        // Collects section problems, each ending in '-'; e.g. missing credentials plus a bad app
        // section give "Customer credentials unavailable-Unable to create App Section-", and any
        // non-empty text makes the status unsuccessful.
        var errorMsg = ""
        //-------- PACKET META DATA
        val packetMetaData = PacketMetaData(
            demClient.getSessionToken(), demClient.getUserId(), ts,
            "MB-DE-HB-MSG0001", demClient.getDeviceId()
        )
        //----------- DEVICE
        if (demClient.getSessionToken() == null || demClient.getUserId() == null || demClient.getDeviceId() == null) {
            // The null credentials are still passed into PacketMetaData; they are only flagged in
            // the status text.
            errorMsg += "Customer credentials unavailable-"
        }

        // Falls back to "unknown" when the service is absent, is not a TelephonyManager, or
        // reports no operator name.
        val networkProvider =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
                ?: "unknown"
        // SystemClock.elapsedRealtime is the time since boot, including deep sleep.
        val device = Device(
            "A",
            "${Build.MANUFACTURER} ${Build.MODEL}",
            EngineUtils.getOsVersion(),
            networkProvider,
            EngineUtils.isPowerSaveModeOn(context),
            SystemClock.elapsedRealtime()
        )
        //----------- APP
        val appName = EngineUtils.getApplicationName(context)
        val batteryIgnored = EngineUtils.isBatteryOptimizationIgnored(context)
        val appVersion = EngineUtils.getApplicationVersion(context)
        val locationMode = EngineUtils.getLocationMode(context)
        val standbyBucket = EngineUtils.getAppStandbyBucket(context)
        val app = App(appName,
            appVersion,
            batteryIgnored,
            locationMode,
            standbyBucket,
            isWhiteListed)
        // Negative values and a location mode of 0 count as failed lookups; the App section is
        // still sent with those values.
        if ((appName == null
                    || appVersion.isEmpty()
                    || batteryIgnored < 0
                    || locationMode == 0
                    || standbyBucket < 0)
        ) {
            errorMsg += "Unable to create App Section-"
        }
        //-----------SDK
        val sdkVersion = EngineUtils.getFullVersionName()
        val engineMode = DEMDrivingEngineManager.getInstance().getEngineMode()
        //Collected Trip Counts
        val recordedTripCount = DallaNo.getCachedTripCount(context)
        //Uploaded Trip Count
        val uploadedTripCount = DefaultPrefs.getPreference(context, "UPLOADED_TRIP_COUNT", 0)
        //Invalid Trip Count
        val invalidTripCount = DefaultPrefs.getPreference(context, "INVALID_TRIP_COUNT", 0)
        //Total Recorded Trips
        val totalRecordedTrips = DefaultPrefs.getPreference(
            context, "TOTAL_RECORDED_TRIP_COUNT", 0
        )
        val configTimeStamp = DataStore2.getConsolidatedApiTimeStamp(context)
        val remoteConfig = RemoteConfig(configTimeStamp)
        val permissions = Permissions(locationPermission, activityPermission)
        val sdk = Sdk(
            sdkVersion,
            engineMode,
            recordedTripCount,
            uploadedTripCount.toInt(),
            invalidTripCount.toInt(),
            totalRecordedTrips.toInt(),
            remoteConfig,
            permissions
        )
        //--------STATUS
        val status = Status(errorMsg.isEmpty(), errorMsg)
        // Holds at most one entry, built from the single stored name, message and count; it stays
        // empty while EXCEPTION_COUNT is 0.
        val listOfCoreEngineExceptions: MutableList<CoreEngineExceptions> = mutableListOf()
        val engineExceptionCount =
            DefaultPrefs.getPreference(context, "EXCEPTION_COUNT", 0)
        if (engineExceptionCount > 0) {
            val engineExceptionName =
                DefaultPrefs.getPreference(context, "EXCEPTION_NAME", "")
            val engineExceptionMsg =
                DefaultPrefs.getPreference(context, "EXCEPTION_MESSAGE", "")
            val engineExceptionCount =
                DefaultPrefs.getPreference(context, "EXCEPTION_COUNT", 0)
            val engineExceptions = CoreEngineExceptions(
                engineExceptionName, engineExceptionMsg, engineExceptionCount
            )
            listOfCoreEngineExceptions.add(engineExceptions)
        }
        //------ Heartbeat event Summary
        val heartbeatEventSummary =
            HeartbeatEventSummary(
                device, app, sdk, ts, ts, status, listOfCoreEngineExceptions
            )
        val heartbeat = Heartbeat(
            packetMetaData, heartbeatEventSummary
        )
        // Runs on every successful creation, before the CREATE_HB_TS timestamp is written.
        val appVersionSaved = demClient.appVersion
        DallaNo.saveCurrentAppInfo(context, appVersionSaved)
        /*
        * Update HB Persist TS
        * */
        DefaultPrefs.putPreference(context, "CREATE_HB_TS", System.currentTimeMillis())
        EngineUtils.logUserFriendlyMessage("--HB created successfully--", context)
        Logger.logDetailed(true, TAG, "createHeartbeat()", "HB created successfully")
        return heartbeat
    }

    // The same action string is set on the alarm intent and compared in
    // CreateHBFetchReceiver.onReceive; broadcasts with any other action are ignored.
    private var stopAlarmAction: String = "com.selrator.coreEngine.HeartbeatController.ACTION_HB_CREATION_STOP_ALARM"
    fun getStopAlarmAction():String{
        return stopAlarmAction
    }


    // FLAG_NO_CREATE makes getBroadcast return an existing matching PendingIntent or null without
    // creating one, so the result is true only when one with request code 1002 and the same
    // receiver and action already exists; a null context gives false.
    fun isAlarmSet(context: Context?): Boolean
    {
        var alarmState = false
        try
        {
            context?.let {
                val hbAlarmPendingIntentToFindOld =
                    PendingIntent.getBroadcast(
                        context,
                        1002,
                        createFetchIntent(
                            context
                        )!!,
                        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                    )
                alarmState = (hbAlarmPendingIntentToFindOld != null)
            }
        }
        catch(e:Exception)
        {
            // A lookup exception leaves alarmState false.
            Logger.logDetailed(true, TAG, "checkAlarmManagerState", "Exception: ${e.localizedMessage}")
        }
        Logger.logTaggedMessage(TAG, "checkAlarmManagerState", "alarmState is :${alarmState}")
        return alarmState
    }

    /* HeartBeat Info File DATA HANDLING methods */
    /**
     * This method will persist the Heartbeat payload into File.
     */
    fun persistHeartbeat(hbPayload: Heartbeat) {
        try {
            // The payload is serialised as pretty-printed JSON.
            val gson = GsonBuilder().setPrettyPrinting().create()
            // Despite its name, dirName holds the JSON text, not a directory.
            val dirName = gson.toJson(hbPayload)
            Logger.logDetailed(true, TAG, "persistEncryptedHB", "HeartBeat payload created")
            val ts = System.currentTimeMillis()
            // The path is the folder string, "___" and the millisecond timestamp, e.g. ts 1000
            // gives "<folder>___1000"; persists within the same millisecond produce the same path.
            var fileName = StringBuilder()
            if (AutoStopConfig.getInstance().isDeveloperModeEnabled) {
                fileName.append(FilePaths.getStagingHbFolder()).append("___").append(ts)
            }
            else {
                fileName.append(FilePaths.getProductionHbFolder()).append("___").append(ts)
            }
            //Persisting the HB file- So running outside Main Thread
            val runnable = Runnable {
                persistHeartbeatToFile(fileName.toString(), dirName)
            }
            Thread(runnable).start()
        } catch (e: Exception) {
            Logger.logDetailed(true, TAG, "persistHeartbeatAsJSON", "Exception : ${e.localizedMessage}")
        }
    }

    private fun persistHeartbeatToFile(fileName: String, dirName: String){
        // The text is transformed by KeychainHelper with type 14 before writing; uploadPendingFile
        // reads it back with the same type number.
        val file = File(fileName)
        val transform = KeychainHelper().transformByType(dirName, 14)
        try
        {
            // writeText replaces any existing content at this path.
            file.writeText(transform)
        }
        catch(e:Exception)
        {
            Logger.logDetailed(true, TAG, "persistHeartbeatAsJSON", "Exception : ${e.localizedMessage}")
        }
        // This log, the counter reset and the sync request run after the write attempt in both
        // cases, including when it threw.
        Logger.logDetailed(
            true, TAG, "persistHeartbeatAsJSON", "HB persisted successfully - $fileName"
        )
        // Runs once per persisted heartbeat, after the snapshot has captured the counters.
        DallaNo.resetTripCounters(DEMDrivingEngineManager.getContext())
        EngineUtils.logUserFriendlyMessage(
            "HB persisted successfully", DEMDrivingEngineManager.getContext()
        )

        val hbMgr = HeartbeatManager.instance
        // When HeartbeatManager has no instance, no sync is requested.
        hbMgr?.syncHeartbeat()
    }


    // Applies a 24-hour upload window: the first call (stored time 0) opens a window, enables
    // upload and zeroes the count; inside the window, count >= limit switches HB_UPLOAD_ENABLED
    // off until the window expires. E.g. window opened at T, call at T+1h with count 3 and limit 3
    // is blocked; a call at T+25h resets and uploads.
    fun upload(
        heartBeat: Heartbeat, fileName: String
    ) {
        try {
            val mContext = DEMDrivingEngineManager.getContext()
            //Upload Flag timestamp check
            val currentTS = System.currentTimeMillis()
            val uploadFlagCntTS = DefaultPrefs.getPreference(
                mContext, "HB_UPLOAD_ENABLED_TIME", 0L
            )
            val twentyFourHourTS = uploadFlagCntTS + 86400000L
            // Inside the window an under-limit count leaves HB_UPLOAD_ENABLED unchanged; only the
            // expiry branch sets it back to true.
            if (currentTS < twentyFourHourTS) {
                // Upload stops once count >= limit.
                // For example, with a limit of 3, the fourth call within a window is blocked.
                val dailyUploadCount = DefaultPrefs.getPreference(
                    mContext, "HB_UPLOAD_COUNT", 0
                )
                val dailyUploadLimit = LoggingConfigManager
                    .getConfiguration(mContext).heartBeatConfig.heartbeatTransmission
                    .limitPerDay
                if (dailyUploadCount >= dailyUploadLimit) {
                    Logger.logDetailed(
                        true,
                        TAG,
                        "checkDailyUploadLimit", "HB UPLOAD DISABLED as DailyUploadCount Limit Reached"
                    )
                    EngineUtils.logUserFriendlyMessage(
                        "** HB UPLOAD DISABLED as DailyUploadCount Limit Reached", mContext
                    )
                    DefaultPrefs.putPreference(
                        mContext, "HB_UPLOAD_ENABLED", false
                    )
                } else {
                    Logger.logTaggedMessage(
                        TAG, "checkDayLimitAndUpload", "Continue HB Upload"
                    )
                }
            } else { //Reset Upload Count and Status Flag
                DefaultPrefs.putPreference(
                    mContext, "HB_UPLOAD_ENABLED", true
                )
                DefaultPrefs.putPreference(mContext, "HB_UPLOAD_COUNT", 0)
                DefaultPrefs.putPreference(
                    mContext, "HB_UPLOAD_ENABLED_TIME", System.currentTimeMillis()
                )
            }

            /*
             * Reset Sync Flag
             * */
            DefaultPrefs.putPreference(DEMDrivingEngineManager.getContext(), "IS_SYNC_RUNNING", true)

            /*
            * Disabled upload option will restrict HB UPLOAD
            * */
            if (DefaultPrefs.getPreference(
                    mContext, "HB_UPLOAD_ENABLED", true
                )
            ) {
                val heartbeatUploader = HeartbeatUploader()
                // The result arrives through uploadCallback, which updates the count and, on
                // success, deletes the file.
                heartbeatUploader.upload(heartBeat, mContext, uploadCallback, fileName)
            } else {
                Logger.logDetailed(
                    true, TAG, "checkDailyUploadLimit", "HB UPLOAD DISABLED"
                )

            }
        } catch (e: Exception) {
            // On an exception no callback fires, so the count is not incremented and the file
            // stays.
            Logger.logDetailed(
                true,
                TAG,
                "checkDailyUploadLimit",
                "Exception - ${e.localizedMessage}"
            )
        }
    }
    private fun uploadHeartbeat(hbPayload:Heartbeat, fileName: String)
    {
        val context = DEMDrivingEngineManager.getContext()
        // This if governs the whole try/catch below; without a context nothing happens and
        // IS_SYNC_RUNNING is not touched.
        if (context != null)
        try {
            val isNetworkAvailableFlag = EngineUtils.isNetworkAvailable(context)
            if (isNetworkAvailableFlag) {
                upload(hbPayload, fileName)
            } else {
                Logger.logDetailed(
                    true, TAG, "upload", "HB Upload Failed- No network"
                )
                /*
                * Reset Sync Flag
                * */
                DefaultPrefs.putPreference(
                    context, "IS_SYNC_RUNNING", true
                )
            }
        } catch (e: Exception) {
            Logger.logDetailed(
                true, TAG, "upload", "Exception - ${e.localizedMessage}"
            )
        }
    }


    // The receiver class and action form the intent's identity, which the PendingIntent lookup,
    // cancel and schedule calls must match; a null context gives null.
    private fun createFetchIntent(context: Context?): Intent?
    {
        var intent:Intent? = null
        context?.let {
            intent = Intent(context, CreateHBFetchReceiver::class.java)
            intent!!.action = stopAlarmAction
        }
        return intent
    }

    /**
     * This method will cancel the HB alarm.
     */
    fun cancelAlarm(context: Context?) {
        // Cancels only when the FLAG_NO_CREATE lookup finds an existing PendingIntent; otherwise
        // nothing is called.
        if (isAlarmSet(context)) {
            try {
                AlarmScheduler.cancelAlarm(
                    context, 1002, createFetchIntent(context)
                )
                Logger.logDetailed(
                    true, TAG, "cancelReceiverIfAlive", "HB alarm successfully unregistered"
                )
            } catch (e: Exception) {
                Logger.logDetailed(
                    true, TAG, "cancelReceiverIfAlive", "Exception :${e.localizedMessage}"
                )
            }
        }
    }

    // Cancels any existing alarm first so only one heartbeat alarm with request code 1002 is
    // registered; returns false only when scheduling throws.
    fun scheduleNextAlarm(cntxt:Context): Boolean {
        // Cancels an already registered HB alarm before registering the next one
        if (isAlarmSet(cntxt)) {
            cancelAlarm(cntxt)
        }
        try {
            val fetchIntent = createFetchIntent(cntxt)
            // The timing argument is the session timeout in milliseconds from TimeoutConfig.
            AlarmScheduler.scheduleAlarm(
                cntxt, 1002,
                TimeoutConfig(cntxt).getSessionTimeoutMillis(), fetchIntent
            )
            Logger.logDetailed(
                true, TAG, "setNextHBAlarm", "HB alarm registered "
            )
            EngineUtils.logUserFriendlyMessage("HB alarm registered", cntxt)
        } catch (e: Exception) {
            Logger.logDetailed(
                true,
                TAG,
                "setNextHBAlarm",
                "Alarm not registered. Exception :${e.localizedMessage}"
            )
            return false
        }
        return true
    }

    fun uploadPendingHeartbeats()
    {
        try {
            var file: File
            // Uses the same developer-mode folder choice as persistHeartbeat, so staging and
            // production files are never mixed.
            if (AutoStopConfig.getInstance().isDeveloperModeEnabled) {
                file = File(FilePaths.getStagingHbFolder())
            } else {
                file = File(FilePaths.getProductionHbFolder())
            }
            if (file.exists()) {
                // listFiles returns null when the path is not a directory or cannot be read; that
                // case is handled like an empty folder.
                val files = file.listFiles()
                if (files != null && files.isNotEmpty()) {
                    // Only files[0] is processed per call, and listFiles gives no guaranteed
                    // order, so which pending file goes first is not fixed.
                    val uploadRunnable = Runnable {
                        uploadPendingFile(files)
                    }
                    Thread(uploadRunnable).start()
                } else{
                    // With nothing to upload, IS_SYNC_RUNNING is set true, as at the other ends of
                    // a sync pass.
                    DefaultPrefs.putPreference(
                        DEMDrivingEngineManager.getContext(), "IS_SYNC_RUNNING", true
                    )
                }
            } else
            {
                DefaultPrefs.putPreference(
                    DEMDrivingEngineManager.getContext(), "IS_SYNC_RUNNING", true
                )
                Logger.logDetailed(
                    true, TAG, "uploadPendingHeartbeats", "File doesn't exist - Resetting Sync"
                )


            }
        } catch (e: Exception) {
            Logger.logDetailed(
                true, TAG, "uploadPendingHeartbeats", "Exception :${e.localizedMessage}"
            )
        }
    }



    /* Deletes the persisted heartbeat from FILE directory */
    fun deletePersistedHeartbeat(fileName: String) {
        // Called from the success callback and from uploadPendingFile's failure path, with an
        // absolute path in the latter case.
        val file = File(fileName)

        try {
            EngineUtils.deleteRecursive(file)
            Logger.logDetailed(
                true, TAG, "deletePersistedHeartbeat", "HB File DELETED"
            )
            EngineUtils.logUserFriendlyMessage(
                "HB payload File DELETED", DEMDrivingEngineManager.getContext()
            )
        } catch (e: Exception) {
            Logger.logDetailed(
                true, TAG, "deletePersistedHeartbeat", "Delete failed. Exception :${e.localizedMessage}"
            )

        }
        // resetting SyncFlag
        DefaultPrefs.putPreference(
            DEMDrivingEngineManager.getContext(), "IS_SYNC_RUNNING", true
        )
        val hbMgr = HeartbeatManager.instance
        hbMgr?.syncHeartbeat()
    }

    private fun uploadPendingFile(files : Array<File>){
        // The caller passes a non-empty array, so files[0] exists.
        try {
            val fileName = files[0].absolutePath
            val text = DallaNo.readFile(files[0])
            // The file text passes through encryptByType with the same type number 14 used when
            // writing, and the result is parsed as JSON.
            val encryptHeartbeat = KeychainHelper().encryptByType(
                text, 14
            )
            val gson = GsonBuilder().create()
            // A file that cannot be read or parsed ends up in the catch block and is deleted, so
            // later passes move on to the next pending file.
            val hbPayload = gson.fromJson(encryptHeartbeat, Heartbeat::class.java)
            uploadHeartbeat(hbPayload, fileName)
        } catch (e: Exception) {
            Logger.logDetailed(
                true, TAG, "uploadPendingHeartbeats", "Upload failed. Exception :${e.localizedMessage}"
            )
            deletePersistedHeartbeat(files[0].absolutePath)
        }
    }

    /**
     * Receives the HB alarm broadcast and triggers the heartbeat creation.
     */
    class CreateHBFetchReceiver : BroadcastReceiver() {
        /**
         * The action is compared against a fresh HeartbeatController's string, and the heartbeat
         * is built by a new HeartbeatManager rather than HeartbeatManager.instance; both Exception
         * and Error are caught and logged, so nothing is rethrown from onReceive.
         */
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (HeartbeatController().getStopAlarmAction() == intent.action) {
                    Logger.logDetailed(
                        true,
                        "CreateHBFetchReceiver",
                        "onReceive",
                        "Calling createHB "
                    )

                    HeartbeatManager().buildHeartbeat()
                }
            }
            catch(e:Exception)
            {
                Logger.logDetailed(
                    true,
                    "CreateHBFetchReceiver",
                    "onReceive",
                    "Exception :${e.localizedMessage}"
                )
            }
            catch(e:Error)
            {
                Logger.logDetailed(
                    true,
                    "CreateHBFetchReceiver",
                    "onReceive",
                    "Error :${e.localizedMessage}"
                )
            }

        }
    }

    /*
    * increments the HB upload count
    * */
    fun incrementUploadCount() {
        // Read-then-write of HB_UPLOAD_COUNT starting from a default of 0, so the first call
        // stores 1; upload() compares this value with the daily limit.
        var uploadCount = DefaultPrefs.getPreference(
            DEMDrivingEngineManager.getContext(), "HB_UPLOAD_COUNT", 0
        )
        uploadCount += 1
        DefaultPrefs.putPreference(
            DEMDrivingEngineManager.getContext(), "HB_UPLOAD_COUNT", uploadCount
        )
    }

}
