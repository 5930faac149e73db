/*
 * Sends a heartbeat as a serialized protobuf message over HTTP POST to a configured URL and
 * reports the outcome through a callback. upload checks the heartbeat and the enable flag and
 * stores the callback, file name and context in fields. It then starts a new thread that converts
 * the heartbeat with toProtoBytes and passes the bytes to enqueueUpload, which submits the request
 * through submitRequest. The network layer later calls onUploadResult. The stored fields are
 * shared with that thread and the network callback, so each report goes to the callback and file
 * name from the most recent accepted upload call.
 */
package heartbeat

import android.content.Context
import com.selrator.coreEngine.upload.ClientDetails
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.protobuf.`HEARTBEAT$HEARTBEATMESSAGE` as HEARTBEATMESSAGE
import trip.AppUtils
import app.trip3.DefaultPrefs
import app.trip3.Logger
import app.logging2.LoggingConfigManager
import app.telemetry.heartbeat.Heartbeat
import app.telemetry.heartbeat.HeartbeatEventSummary
import app.dallano.HbUploadCallback
import app.network3.NetworkController
import app.request.HttpRequest
import app.request.RequestEvent
import app.request.RequestTypes

/**
 * Per-call state lives in mutable fields rather than being passed down, so every method after
 * upload depends on upload having set those fields first.
 */
class HeartbeatUploader {

    private val logTag = "HeartbeatUploadHelper"
    /**
     * Set by upload before the worker thread starts. Every later path dereferences it with !!, so
     * those methods must only run after upload has accepted a heartbeat.
     */
    private var statusCallback: HbUploadCallback? = null
    /**
     * Passed back unchanged in every success and failure report, so the caller can tell which
     * heartbeat file a result belongs to.
     */
    private var fileName: String? = null
    /**
     * Read by enqueueUpload when it submits the request and looks up the upload URL.
     */
    private var context: Context? = null

    /**
     * Returns true only when the work was handed to a background thread, not when the upload
     * succeeded. A null heartbeat or a disabled heartbeat config both return false, and then no
     * callback fires.
     */
    fun upload(heartbeat: Heartbeat?, context: Context, IHBUploadStatus: HbUploadCallback, fileName: String): Boolean {

        // The enable check uses the context passed in here
        if (heartbeat != null && LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatEnabled) {
            // The fields are assigned before Thread.start, so the new thread is guaranteed to see
            // them set.
            this.statusCallback = IHBUploadStatus
            this.fileName = fileName
            this.context = context


            // Client details are read on the calling thread and captured by the lambda, so the
            // worker uses the values that were current at this moment.
            val clientDetails =
                DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails()
            // Conversion and submission run off the caller's thread. The thread object is not
            // kept, so nothing can join or cancel it.
            Thread(Runnable { sendHeartbeat(heartbeat, clientDetails) }).start()
            return true
        } else {
            return false
        }
    }

    private fun sendHeartbeat(heartbeat: Heartbeat, clientDetails: ClientDetails) {
        // May be null when conversion fails; the upload is then stopped and reported as failed.
        val protoBytes = toProtoBytes(heartbeat)
        if (protoBytes == null) {
            // -1 marks a local failure, as distinct from the codes that onUploadResult takes from
            // a response.
            statusCallback!!.onUploadFailure(-1, fileName)
            return
        }

        val userId: String = clientDetails.userId
        val deviceId: String = clientDetails.deviceId
        val scopeToken: String = clientDetails.scopeToken
        val orgId: String = clientDetails.sessionToken

        enqueueUpload(protoBytes, userId, deviceId, scopeToken, orgId)
    }

    private fun enqueueUpload(
        protoBytes: ByteArray?,
        userId: String?,
        deviceId: String?,
        scopeToken: String?,
        orgId: String?
    ) {
        // The lambda adapts onUploadResult to NetworkController.ResponseCallback. The network
        // layer invokes it later with the response event and a context.
        val requestAdded = submitRequest(protoBytes, context, userId, deviceId, scopeToken, orgId
        ) { response, context -> onUploadResult(response, context) }

        // submitRequest returns false both when the controller refuses the request and when
        // building the request threw; either case is reported as code -1. When it returns true,
        // the outcome arrives only through onUploadResult.
        if (!requestAdded) {
            Logger.logDetailed(
                true,
                logTag, "uploadHBData",
                "ERROR HB : fail to add the request."
            )
            statusCallback!!.onUploadFailure(-1, fileName)
        }

    }


    /**
     * Treats event.flag.isEnabled as success. In both branches the event's version is passed on as
     * the status code.
     */
    private fun onUploadResult(event: RequestEvent, context: Context) {

        if (event.flag.isEnabled) {
            Logger.logDetailed(
                true,
                logTag, "uploadHBData",
                "HB Upload-SUCCESS, Code = " + event.version
            )
            // The upload count is read from preferences under HB_UPLOAD_COUNT with 0 as the
            // default, using the engine manager's context rather than the one passed in. It is
            // only displayed here and never incremented.
            AppUtils.logUserFriendlyMessage(
                "HB Upload-SUCCESS, Code = " + event.version
                        + ", UploadCount- " + DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(), "HB_UPLOAD_COUNT", 0), context
            )
            statusCallback!!.onUploadSuccess(event.version, fileName)
        } else {
            Logger.logDetailed(
                true,
                logTag, "uploadHBData",
                "HB Upload-FAILED, Code = " + event.version
            )
            AppUtils.logUserFriendlyMessage(
                "HB Upload-FAILED, Code = " + event.version
                        + ", UploadCount- " + DefaultPrefs.getPreference(DEMDrivingEngineManager.getContext(), "HB_UPLOAD_COUNT", 0), context
            )
            statusCallback!!.onUploadFailure(event.version, fileName)
        }
    }


    /**
     * All request building sits inside try, so any exception becomes a false result instead of
     * escaping on the worker thread.
     */
    private fun submitRequest(
        protoBytes: ByteArray?,
        context: Context?,
        userId: String?,
        deviceId: String?,
        scopeToken: String?,
        orgId: String?,
        callback: NetworkController.ResponseCallback
    ): Boolean {
        return try {
            val headerValueMap = HashMap<String, String?>()
            // The Authorization header uses the scope token as a bearer token; the other identity
            // headers come straight from the client details.
            headerValueMap["Authorization"] = "Bearer $scopeToken"
            headerValueMap["orgId"] = orgId
            headerValueMap["userId"] = userId
            headerValueMap["deviceId"] = deviceId
            headerValueMap["messageTypeId"] = "MB-DE-HB-MSG0001"

            val headerFormatMap = HashMap<String, String>()
            // Marks the body as binary protobuf, which matches the bytes produced by toProtoBytes.
            headerFormatMap["Content-Type"] = "application/protobuf"

            // The URL is read from config on every submission, so a config change applies to the
            // next heartbeat sent.
            val url = LoggingConfigManager.getConfiguration(context).heartBeatConfig.heartbeatTransmission.uploadUrl

            val builder: HttpRequest.RequestBuilder = HttpRequest.RequestBuilder(
                RequestTypes.PayloadType.HEARTBEAT, RequestTypes.HttpMethod.POST,
                headerValueMap, headerFormatMap,
                protoBytes, url
            )
            builder.setPriority(RequestTypes.Priority.IMMEDIATE)
            builder.setRetryCount(1)
            val httpRequest: HttpRequest = builder.build()
            Logger.logMessage(
                logTag, "uploadHBProto : HB upload request " +
                        "submitted to Networking Module with Priority - " + httpRequest.getPriority()
            )
            val controller: NetworkController = NetworkController.getInstance()
            // The controller's boolean result becomes the return value of submitRequest. The
            // context passed here is the field that upload set.
            controller.addRequest(context, httpRequest, callback)
        } catch (e: Exception) {
            Logger.logDetailed(
                true,
                logTag, "uploadHBProto",
                "Exception: " + e.localizedMessage
            )
            false
        }
    }

    /**
     * Returns null for a null heartbeat or when any step throws, and callers treat null as a
     * conversion failure. Packet metadata, its message timestamp, the event summary and the status
     * success flag are asserted with !!, so a missing one throws and is caught below.
     */
    private fun toProtoBytes(heartbeat: Heartbeat?): ByteArray? {
        return if (heartbeat == null) {
            null
        } else try {
            // metadata
            val packetmetadata = HEARTBEATMESSAGE.PACKETMETADATA.newBuilder()
                .setOrgId(heartbeat.packetMetaData?.orgId)
                .setUserId(heartbeat.packetMetaData?.userId)
                .setMessageTimestamp(heartbeat.packetMetaData!!.messageTimestamp!!)
                .setMessageTypeId(heartbeat.packetMetaData?.messageTypeId)
                .setDeviceId(heartbeat.packetMetaData?.deviceId)
                .build()

            // EventSummary
            val eventSummary: HeartbeatEventSummary = heartbeat.eventSummary!!

            // EventSummary  device
            val device: HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE = HEARTBEATMESSAGE.EVENTSUMMARY.DEVICE.newBuilder()
                .setOs(eventSummary.device.os)
                .setName(eventSummary.device.deviceName)
                .setOsVersion(eventSummary.device.osVersion)
                .setCarrier(
                    eventSummary.device.carrier
                )
                .setUptimeMs(eventSummary.device.uptimeMs)
                .setDevicePowerSaver(eventSummary.device.powerSaverEnabled)
                .build()

            //EventSummary  app
            val app: HEARTBEATMESSAGE.EVENTSUMMARY.APP = HEARTBEATMESSAGE.EVENTSUMMARY.APP.newBuilder()
                .setName(eventSummary.app.appName)
                .setVersion(eventSummary.app.appVersion)
                .setAppBatteryOptimization(eventSummary.app.batteryOptimization)
                .setLocationPowerSaverMode(eventSummary.app.locationPowerSaverMode).setAppStandByBucket(eventSummary.app.standbyBucket)
                .setAutoRevoke(eventSummary.app.autoRevoke).build()

            //EventSummary sdk
            val remoteconfig =
                HEARTBEATMESSAGE.EVENTSUMMARY.SDK.REMOTECONFIG.newBuilder()
                    .setLastConfigTs(
                        eventSummary.sdk.remoteConfig.lastConfigTs
                    )
                    .build()
            val permissions =
                HEARTBEATMESSAGE.EVENTSUMMARY.SDK.PERMISSIONS.newBuilder()
                    .setLocation(eventSummary.sdk.permissions.location)
                    .setMotion(eventSummary.sdk.permissions.motion)
                    .build()
            // The remote config and permissions sub-messages are built first, so they can be
            // attached to this sdk builder.
            val sdk = HEARTBEATMESSAGE.EVENTSUMMARY.SDK.newBuilder()
                .setVersion(eventSummary.sdk.version).setEngineMode(eventSummary.sdk.engineMode)
                .setCachedTripCount(eventSummary.sdk.cachedTripCount)
                .setUploadedTripCount(eventSummary.sdk.uploadedTripCount)
                .setInvalidTripCount(eventSummary.sdk.invalidTripCount)
                .setRecordedTripCount(eventSummary.sdk.recordedTripCount)
                .setRemoteConfig(remoteconfig)
                .setPermissions(permissions)
                .build()

            // EventSummary status
            val status: HEARTBEATMESSAGE.EVENTSUMMARY.STATUS = HEARTBEATMESSAGE.EVENTSUMMARY.STATUS.newBuilder()
                .setMessage(eventSummary.status.message)
                .setSuccess(eventSummary.status.success!!).build()


            // A single builder is reused for every entry. Each pass overwrites name, message and
            // count before build, and build copies the values into a new immutable message, so
            // later passes do not change entries already added.
            val coreEngineExceptionsBuilder = HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS.newBuilder()
            val exceptionsList: MutableList<HEARTBEATMESSAGE.EVENTSUMMARY.COREENGINEEXCEPTIONS> =
                ArrayList()
            // An empty list produces an event summary with no exception entries.
            val coreEngineExceptions = eventSummary.coreEngineExceptions
            for (hbCoreEngineExceptions in coreEngineExceptions) {
                // Errors are caught per entry, so an entry that fails is logged and left out while
                // the rest are still sent. An example is a null string field, which protobuf
                // setters reject. With three entries where the second fails, the list holds the
                // first and third.
                try {
                    coreEngineExceptionsBuilder.setName(hbCoreEngineExceptions.exceptionName)
                    coreEngineExceptionsBuilder.setMessage(hbCoreEngineExceptions.message)
                    coreEngineExceptionsBuilder.setCount(hbCoreEngineExceptions.count)
                    exceptionsList.add(coreEngineExceptionsBuilder.build())
                } catch (e: Exception) {
                    Logger.logDetailed(
                        true,
                        logTag, "toProto",
                        e.localizedMessage
                    )
                }
            }

            //EventSummary
            val eventsummary: HEARTBEATMESSAGE.EVENTSUMMARY = HEARTBEATMESSAGE.EVENTSUMMARY.newBuilder()
                .setDevice(device)
                .setApp(app)
                .setSdk(sdk).setEventTs(eventSummary.eventTs)
                .setLastEventTs(eventSummary.lastEventTs)
                .setStatus(status)
                .addAllCoreEngineExceptions(
                    exceptionsList
                )
                .build()


            //HEARTBEATMESSAGE
            HEARTBEATMESSAGE.newBuilder().setPacketMetaData(packetmetadata)
                .setEventSummary(eventsummary).build().toByteArray()
        } catch (t: Throwable) {
            // Catches Throwable rather than only Exception, so a missing required field or a
            // serialization error both end in a null result instead of stopping the worker thread.
            Logger.logDetailed(
                true,
                logTag, "toProto",
                t.localizedMessage
            )
            null
        }
    }

}
