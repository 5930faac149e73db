/*
 * Controls the heartbeat telemetry lifecycle around HeartbeatController. initHeartbeat decides at
 * engine start whether to build a heartbeat, and buildHeartbeat creates, persists and schedules
 * the next alarm. deleteExpiredHeartbeats removes persisted files whose embedded timestamp plus
 * the idle timeout has passed, and syncHeartbeat runs that cleanup before uploading pending
 * heartbeats. State that must outlive the process lives in DefaultPrefs keys such as
 * HB_FIRST_START_ENGINE, CREATE_HB_TS and IS_SYNC_RUNNING. One shared instance is reached through
 * the companion's instance property.
 */
package app.heartbeat

import android.content.Context
import app.dallano.DallaNo
import app.logging2.LoggingConfigManager
import app.session.timeouts.TimeoutConfig
import app.storage2.FilePaths
import app.telemetry.heartbeat.Heartbeat
import app.trip3.DefaultPrefs
import trip.AppUtils as EngineUtils
import app.trip3.Logger
import com.selrator.coreEngine.configuration.AutoStopConfig
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.logging.heartbeat.common.HeartbeatController
import java.io.File

class HeartbeatManager {
    /**
     * Taken from DEMDrivingEngineManager when the instance is constructed, so the engine must
     * supply a context before instance is first read.
     */
    private val context: Context = DEMDrivingEngineManager.getContext()
    private val tag = "HB_MGR"
    /**
     * Overwritten by every build; stays null if createHeartbeat returned null.
     */
    private var payload: Heartbeat? = null

     /**
      * Every failure is caught and logged, so callers never see an exception and cannot tell
      * whether a heartbeat was built.
      */
     fun buildHeartbeat() {
        //Only proceed if HB is enabled in EAPI configs or if the app was upgraded.
        if (LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatEnabled
            || DallaNo.checkAndUpdateAppInfo(context)){
            Logger.logDetailed(true, tag, "build", "AlarmManagerState=${HeartbeatController().isAlarmSet(context)}" )
            try {
                // Persisting and scheduling the next alarm share one try block, so a throw from
                // createHeartbeat or persistHeartbeat skips scheduleNextAlarm.
                payload = HeartbeatController().createHeartbeat()
                // A null payload is logged and skipped, but the next alarm is still scheduled.
                payload?.let {
                    HeartbeatController().persistHeartbeat(it)
                } ?: Logger.logDetailed(true, tag, "build", "ERROR : mHbPayload Null, not Persisting")

                HeartbeatController().scheduleNextAlarm(this@HeartbeatManager.context)
            } catch (e: Exception) {
                Logger.logDetailed(true, tag, "build", "HB Exception: ${e.localizedMessage}")
            }
        }
        else if (!LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatEnabled){
            HeartbeatController().cancelAlarm(context)
        }
        else {
            EngineUtils.logUserFriendlyMessage("Heartbeat Not build ", context)
            Logger.logDetailed(true, tag, "build", "HB not build-EAPI config : ${LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatEnabled }")
        }
    }

    fun deleteExpiredHeartbeats() {
        try {
            // Developer mode scans the staging folder and otherwise the production folder; the
            // other folder is never touched.
            val folderToScan: File = if (AutoStopConfig.getInstance().isDeveloperModeEnabled)
                File(FilePaths.getStagingHbFolder())
            else
                File(FilePaths.getProductionHbFolder())

            val timestampNow = System.currentTimeMillis()
            if (!folderToScan.exists()) {
                Logger.logDetailed(true, tag, "deletePersistedHeartbeat", "File not Present")
                return
            }

            //Read All files in persist dir
            for (file in folderToScan.listFiles() ?: return) {
                try {
                    // Expects "___" in the path with epoch milliseconds right after it; for
                    // example ".../hb___5000" gives 5000. A path without "___", or with a suffix
                    // after the number, throws, and the per-file catch keeps that file.
                    val timestampInFileName = file.absolutePath.split("___")[1].toLong()
                    // Uses the idle timeout, re-read for each file. Example: timestamp 1,000,000
                    // plus a 600,000 ms timeout expires at 1,600,000, so a file checked at
                    // 1,700,000 is deleted.
                    val hbExpiryTs = timestampInFileName + TimeoutConfig(context).getIdleTimeoutMillis()

                    // If the HB expiry is outside of context Idle timeout, invalidate
                    if (timestampNow > hbExpiryTs) {
                        Logger.logDetailed(true, tag, "checkHBExpiry", "HB expiry- DELETING- ${file.absolutePath}")
                        // Recursive delete, so a persisted heartbeat that is a directory is
                        // removed with its contents.
                        EngineUtils.deleteRecursive(file)
                    }
                    else
                        Logger.logTaggedMessage(tag, "checkHBExpiry", "Checking for HB expiry - FALSE - ${file.absolutePath}")
                } catch (e: Exception) {
                    Logger.logDetailed(true, tag, "deletePersistedHeartbeat", "File deleting unsuccessful. Exception :${e.localizedMessage}")
                }
            }

        } catch (exception: Exception) {
            Logger.logDetailed(true, tag, "deletePersistedHeartbeat", "HB Exception: ${exception.localizedMessage}")
        }

    }
    fun initHeartbeat(): Boolean {
        try {
            if (LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatEnabled) {
                EngineUtils.logUserFriendlyMessage("HB from EAPI config is - ENABLED ", context)

                // Integer division floors to whole hours since the epoch.
                val currentHrsSiceEpoch = System.currentTimeMillis()/3600000

                // Check if its first app Start Engine.
                val isAppFirstStartEngine = DefaultPrefs.getPreference( context,"HB_FIRST_START_ENGINE",true)
                // Is app Upgrade ?
                val isAppUpgradeBoolean = DallaNo.checkAndUpdateAppInfo( context)

                // With the default of 0, the limit below is just the timeout in hours, far below
                // the current hour count, so the time check passes.
                val createHBTS = DefaultPrefs.getPreference(context, "CREATE_HB_TS", 0L)
                // This is the session timeout, while deleteExpiredHeartbeats uses the idle
                // timeout.
                val idleTimeoutMillis = TimeoutConfig(context).getSessionTimeoutMillis()
                // Floors to hours. Example: 7,200,000 + 1,800,000 = 9,000,000 ms gives 2, so the
                // check below turns true once the current hour count reaches 3.
                val insertHBTimeLimitHrs = (createHBTS+idleTimeoutMillis)/3600000

                val isTimeForDeleteAblePersistence = (currentHrsSiceEpoch > insertHBTimeLimitHrs)
                val alarmManagerState = HeartbeatController().isAlarmSet(context)

                // Resets the upload counters and flags only once, on the first enabled start.
                if (isAppFirstStartEngine){     //Very first start of engine in the app lifetime
                    DefaultPrefs.putPreference(context,"HB_UPLOAD_ENABLED",true)
                    DefaultPrefs.putPreference(context,"HB_UPLOAD_COUNT",0)
                    DefaultPrefs.putPreference(context,"HB_UPLOAD_ENABLED_TIME",0L)
                }
                // Any one of the four triggers is enough. buildHeartbeat then checks the
                // configuration again on its own.
                if (isAppFirstStartEngine || isAppUpgradeBoolean || isTimeForDeleteAblePersistence || alarmManagerState.not()){
                    EngineUtils.logUserFriendlyMessage("HB is ENABLED and Create invoked", context)
                    Logger.logDetailed(true, tag, "initHB", "HB ENABLED & Create invoked, FirstStartEngine=$isAppFirstStartEngine, DidUpgrade=$isAppUpgradeBoolean, TimeCheck=$isTimeForDeleteAblePersistence, alarmManagerState=$alarmManagerState" )
                    buildHeartbeat()
                }
                else{
                    EngineUtils.logUserFriendlyMessage("HB is not created as Conditions not met", context)
                    Logger.logDetailed(true, tag, "initHB", "HB not created as FirstStartEngine=$isAppFirstStartEngine, DidUpgrade=$isAppUpgradeBoolean, TimeCheck=$isTimeForDeleteAblePersistence, alarmManagerState=$alarmManagerState" )
                }

                // Cleared whether or not a heartbeat was built. If an exception occurs earlier,
                // the flag stays true and the next call is treated as a first start again.
                DefaultPrefs.putPreference( context ,"HB_FIRST_START_ENGINE",false )
                // True means heartbeats are enabled and no exception occurred, not that a
                // heartbeat was built.
                return true
            } else {
                EngineUtils.logUserFriendlyMessage("HB from EAPI config is - DISABLED ", context)
                Logger.logDetailed(true, tag, "initHB", "HB EAPI config-DISABLED")
            }
        } catch (e: Exception) {
            Logger.logDetailed(true, tag, "initHB", "HB Exception: ${e.localizedMessage}")
        }
        // Reached when the configuration disables heartbeats or when any step throws.
        return false
    }

    /**
     * Locks on the instance, so concurrent sync calls on the singleton run one at a time.
     */
    @Synchronized
    fun syncHeartbeat() {
        try {
            // IS_SYNC_RUNNING defaults to true and is set to false before the work starts. Later
            // calls therefore skip until the preference is set back to true, including when the
            // upload throws.
            if (EngineUtils.isNetworkAvailable(context) && DefaultPrefs.getPreference(context,"IS_SYNC_RUNNING",true)) {
                // Make Sync = false
                DefaultPrefs.putPreference(context,"IS_SYNC_RUNNING",false)
                // Trigger deletion
                deleteExpiredHeartbeats()
                //Upload the pending heartbeats if any
                HeartbeatController().uploadPendingHeartbeats()
            }
            else{
                // The log re-reads both conditions, so its values may differ from those that were
                // just tested.
                Logger.logDetailed(true, tag, "sync", "Skipping Sync as NW- ${EngineUtils.isNetworkAvailable(context)} , Sync -${DefaultPrefs.getPreference(context,"IS_SYNC_RUNNING",true)}" )
            }
        } catch (e: Exception) {
            Logger.logDetailed(true, tag, "build", "HB Exception: ${e.localizedMessage}")
        }
    }

    companion object {
        private var mInstance: HeartbeatManager? = null

        // Lazily created singleton with double-checked locking
        @JvmStatic
        val instance: HeartbeatManager
            get() {
                if (mInstance == null) {
                    synchronized(this) {
                        if (mInstance == null) {
                            mInstance = HeartbeatManager()
                        }
                    }
                }
                // Non-null here because the block above assigns it whenever it was null.
                return mInstance!!
            }
    }


}
