/*
 * Drives the DEMDrivingEngineManager singleton. It sets the SDK context, registers the application
 * as listener and provider, builds and applies a DEMConfiguration, and then, on a background
 * thread, passes stored credentials and customer info before running the migration check.
 * restartEngine shows the order these calls need. Other members read the engine mode, version and
 * device support, start or shut down the engine, and request log uploads, whose results come back
 * to this object through the IDrivingEngineLogReceiver callback.
 */
package engine

import android.content.Context
import android.content.Intent
import app.flags.isOne
import app.format.PermissionHelper
import app.migration2.MigrationManager
import app.prefs.AppPreferences
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.driving.IDrivingEngineLogReceiver
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.dataOrchestration.services.personalizationInformation.models.configuration.response.PersonalizationResponseModel
import app.log.LogLevel2
import log.Logger
import trigger.DebugFlags
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.concurrent.Executors

object EngineSdkHelper : IDrivingEngineLogReceiver {
    private val TAG = EngineSdkHelper::class.java.simpleName

    /**
     * Held for the whole readiness check, so credential and customer setup from one call never
     * interleaves with another call of startEngineIfReady.
     */
    private val lock = Any()
    /**
     * Single worker thread, so queued start requests run one at a time in submission order and
     * away from the calling thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Acts only in test mode. It sends a local broadcast, seen only by receivers registered with
     * LocalBroadcastManager in this process, carrying isWebServiceEnabled=false. Outside test mode
     * it does nothing.
     */
    @JvmStatic
    fun disableWebService() {
        if (DebugFlags.isTestMode) {
            val intent = Intent("WebServiceFlag")
            intent.putExtra("isWebServiceEnabled", false)
            LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)
            Logger.debug("Disable SDK WebService Intent sent.")
        }
    }

    /**
     * Builds a fresh configuration each time and fills it with logging flags, remote
     * personalization and trip defaults. It is handed to the engine only at the end, so the engine
     * receives the fully populated object.
     */
    @JvmStatic
    fun applyConfiguration() {
        val configuration = DEMConfiguration()

        when {
            "release".equals("release", ignoreCase = true) -> {
                applyLoggingConfig(configuration, false, false, false)
            }
            DebugFlags.isDebugMode -> {
                applyLoggingConfig(configuration, true, false, false)
            }
            else -> {
                applyLoggingConfig(configuration, true, true, true)
            }
        }
        applyPersonalization(configuration, GarlaDexApp.remoteConfig.getPersonalization())
        applyTripDefaults(configuration)
        configuration.setSpeedLimit(80.00001f)
        DEMDrivingEngineManager.getInstance().setConfiguration(configuration)
    }

    /**
     * The application instance serves as event listener, phone-handling listener and notification
     * provider. Event capture and phone-handling events are then registered with the masks given.
     */
    @JvmStatic
    fun registerListeners() {
        DEMDrivingEngineManager.getInstance()
                .setEventListener(GarlaDexApp.getInstance())
        DEMDrivingEngineManager.getInstance()
                .setPhoneHandlingEventListener(GarlaDexApp.getInstance())
        DEMDrivingEngineManager.getInstance()
                .setNotificationProvider(GarlaDexApp.getInstance())
        DEMDrivingEngineManager.getInstance()
                .registerForEventCapture(4095)

        DEMDrivingEngineManager.getInstance()
                .registerForPhoneHandlingEvents(255)
    }

    /**
     * The device ID is used twice: once as part of the credentials and once as the reference data.
     */
    private fun setCredentials(userID: String, deviceID: String, scopeToken: String) {
        DEMDrivingEngineManager.getInstance().setArityCredentials(
            userID, deviceID, scopeToken
        )

        DEMDrivingEngineManager.getInstance().setReferenceData(deviceID)
    }

    /**
     * Both branches pass the same org ID and app name. Only the third argument differs: "100" in
     * test mode and "10" otherwise.
     */
    private fun setCustomerInfo(orgId: String) {
        if (DebugFlags.isTestMode) {
            DEMDrivingEngineManager.getInstance()
                .setCustomerAppInfo(
                    orgId,
                    GarlaDexApp.getInstance()
                        .getString(R.string.old_app_name_for_engine_configuration),
                    "100"
                )
        } else {
            DEMDrivingEngineManager.getInstance()
                .setCustomerAppInfo(
                    orgId,
                    GarlaDexApp.getInstance()
                        .getString(R.string.old_app_name_for_engine_configuration),
                    "10"
                )
        }
    }
    /**
     * restartEngine calls this first, with the application context, before any listener or
     * configuration is set.
     */
    @JvmStatic
    fun setContext(context: Context) {
        DEMDrivingEngineManager.setContext(context)
    }

    @JvmStatic
    fun startEngineAsync() {
        executor.execute {
            startEngineIfReady()
        }
    }

    /**
     * Has three outcomes: no location permission, a missing stored value, or full setup. The first
     * two only log. The engine is touched only in the third.
     */
    private fun startEngineIfReady() {
        synchronized (lock) {
            // Check to see that permissions are granted.
            if (PermissionHelper.hasLocationPermission()) {
                val userId = AppPreferences.getUserId()
                val deviceId = AppPreferences.getDeviceId()
                val scopeToken = AppPreferences.scopeToken
                val orgId = AppPreferences.orgId

                // An empty string in any of the four values stops setup. For example, a blank
                // orgId skips credentials and customer info alike.
                if (userId.isNotEmpty()
                    && deviceId.isNotEmpty()
                    && scopeToken.isNotEmpty()
                    && orgId.isNotEmpty()
                ) {
                    setCredentials(userId, deviceId, scopeToken)

                    setCustomerInfo(orgId)

                    // Runs only after credentials and customer info have been handed to the
                    // engine.
                    MigrationManager.checkMigration()
                } else {
                    Logger.setTag("remote-log-tag")
                    Logger.info("EngineSdkHelper - userId, deviceId, scopeToken or orgId not present - engine not started")
                }
            } else {
                Logger.setTag("remote-log-tag")
                Logger.info("EngineSdkHelper - permissions not granted - engine not started")
            }
        }
    }

    fun getDemVersion(): String {
        return DEMDrivingEngineManager.getDEMVersion()
    }

    fun getEngineMode2(): Int {
        return DEMDrivingEngineManager.getInstance().engineMode
    }

    /**
     * Maps modes 0 to 3 to names. For example, 2 gives "SUSPENDED", while null or 7 gives
     * "UNKNOWN".
     */
    fun getEngineStatusName(engineStatus: Int?): String {
        val status: String = when (engineStatus) {
            0 -> "IDLE"
            1 -> "DRIVING"
            2 -> "SUSPENDED"
            3 -> "SHUTDOWN"
            else -> "UNKNOWN"
        }

        return status
    }

    fun getTripUploadMode2(): Int {
        return DEMDrivingEngineManager.getInstance().tripUploadMode
    }

    fun isCollisionEventSupported(): Boolean {
        return DEMDrivingEngineManager.isCollisionEventSupported(
            GarlaDexApp.getInstance()
        )
    }

    fun isDeviceCompatible(): Boolean {
        return DEMDrivingEngineManager.isDeviceCompatible(
            GarlaDexApp.getInstance()
        )
    }

    /**
     * Mode 1 is the one getEngineStatusName labels "DRIVING".
     */
    fun isEngineDriving(): Boolean {
        return DEMDrivingEngineManager.getInstance().engineMode == 1
    }

    fun isPhoneMovementSupported(): Boolean {
        return DEMDrivingEngineManager.isPhoneMovementEventSupported(
            GarlaDexApp.getInstance()
        )
    }

    /**
     * Replays the full setup sequence: context, listeners, configuration, then the queued
     * readiness check. Configuration is applied before the background start is queued.
     */
    fun restartEngine(context: Context) {
        Logger.setTag("remote-log-tag")
        Logger.info("Restart Engine On Upgrade Or Reboot")

        setContext(context.applicationContext)

        registerListeners()

        applyConfiguration()

        startEngineAsync()
    }


    /**
     * Called by the SDK after requestLogs passes this object as the receiver. It only logs the
     * outcome.
     */
    override fun onLogUploadResult(success: Boolean, tripId: Long, timestamp: String) {
        Logger.info("EngineSdkHelper onLogUploadResult() called for TripId: $tripId at Timestamp: $timestamp, Success: $success")
    }

    /**
     * Changes the configuration only when configureDrivingEngine is one. Otherwise the five fields
     * keep whatever the configuration already held. Distance example: 1000 m × 0.00062137 =
     * 0.62137 miles.
     */
    fun applyPersonalization(demConfiguration: DEMConfiguration, personalization: PersonalizationResponseModel) {
        if (personalization.drivingEngineConfiguration.configureDrivingEngine.isOne()) {
            // Converts the minTripRecordDistance value from meters to miles.
            val minTripRecordDistance = personalization.drivingEngineConfiguration.minTripRecordDistance * 0.00062137f


            demConfiguration.minBatteryLevelWhileUnPlugged = personalization.drivingEngineConfiguration.minBatteryLevelWhileUnPlugged
            demConfiguration.autoStopSpeed = personalization.drivingEngineConfiguration.autoStopSpeed.toFloat()
            demConfiguration.minSpeedToBeginTrip = personalization.drivingEngineConfiguration.minSpeedToBeginTrip.toFloat()
            demConfiguration.minimumTripDistance = minTripRecordDistance
            demConfiguration.minimumTripDuration = personalization.drivingEngineConfiguration.minTripRecordTime.toLong()
        }
    }


    /**
     * Each call writes all three flags, so a later call fully replaces the logging settings from
     * an earlier one.
     */
    fun applyLoggingConfig(demConfiguration: DEMConfiguration, developerModeEnabled: Boolean, loggingEnabled: Boolean, rawDataEnabled: Boolean) {
       demConfiguration.setEnableDeveloperMode(developerModeEnabled)
       demConfiguration.setLoggingEnabled(loggingEnabled)
       demConfiguration.setRawDataEnabled(rawDataEnabled)
    }

    /**
     * applyConfiguration calls this after personalization, so these two fixed values are in every
     * configuration it builds.
     */
    fun applyTripDefaults(demConfiguration: DEMConfiguration){
        demConfiguration.setAutoStopDuration(360)
        demConfiguration.setBrakingEventSuppressionEnabled(true)
    }

    /**
     * The SDK reports success as a Boolean. On success the log names the current mode, for example
     * "IDLE" for mode 0.
     */
    fun startEngine3() {
        val `continue` = DEMDrivingEngineManager.getInstance().startEngine()
        Logger.setTag("remote-log-tag")
        if (`continue`) {
            Logger.info(
                "EngineSdkHelper - startEngine successful - engineStatus: " + getEngineStatusName(
                    getEngineMode2()
                )
            )
        } else {
            Logger.info("EngineSdkHelper - startEngine - engine not started")
        }
    }

    fun stopEngine() {
        // Acts only in modes 0 and 1, which getEngineStatusName labels IDLE and DRIVING.
        // Suspended, shut-down and unknown modes are left alone. Trip recording is stopped before
        // the engine is shut down.
        if ((getEngineMode2() == 0) || (getEngineMode2() == 1)) {
            GarlaDexApp.feedbackManager.log(LogLevel2.INFO, "MIGRATION: StopTripRecording and ShutdownEngine")
            DEMDrivingEngineManager.getInstance().stopTripRecording()
            DEMDrivingEngineManager.getInstance().shutdownEngine()
        }
    }

    /**
     * Passes this object as the receiver, so upload results arrive in onLogUploadResult.
     */
    fun requestLogs() {
        DEMDrivingEngineManager.getInstance().requestDrivingEngineLogs(this)
    }
}
