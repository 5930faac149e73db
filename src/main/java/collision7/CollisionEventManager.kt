/*
 * Runs collision detection for a trip on top of CommonEventManager: setting a data exchange
 * listener starts detection, and release stops it before the base class releases. Starting copies
 * a bundled .tflite asset into the cache directory and starts a SensorRelay. It then gives a
 * CollisionDetector the copied file's path, the optional event configuration text, the relay's
 * data requestor and the base event listener.
 */
package collision7

import android.content.Context
import app.sensor.relay.SensorRelay
import app.trip3.Logger
import collision8.CollisionAmdConfigManager
import com.selrator.coreEngine.driving.DrivingEngineApi
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import app.collision.CollisionDetector
import trip.events.CommonEventManager

open class CollisionEventManager(
    context: Context,
    tripId: String,
    tripCallbacks: DrivingEngineApi
) : CommonEventManager(context, tripId, tripCallbacks) {
    private var collisionDetector: CollisionDetector? = null
    private var sensorCollector: SensorRelay? = null
    private val TAG = "CV3EM_MGR"

    override fun replaceDataExchangeListener(dataExchangeReceiver: IDrivingEngineDataExchange) {
        startCollisionDetection()
        super.replaceDataExchangeListener(dataExchangeReceiver)
    }

    override fun release() {
        stopCollisionDetection()
        super.release()
    }

    /**
     * False both when no detector has been created and when the detector reports no collision in
     * progress.
     */
    fun isCollisionInProgress(): Boolean = collisionDetector?.inProgress() == true

    fun startCollisionDetection() {
        var sourceChannel: FileChannel? = null
        var rootChannel: FileChannel? = null
        var rootFile: File? = null
        try {

            val afd = context.assets.openFd("CrashDetectionAMD_v1.1.tflite")
            sourceChannel = FileInputStream(afd.fileDescriptor).channel
            val rootFolder = context.cacheDir
            rootFile = File(rootFolder, "CrashDetectionAMD_v1.1.tflite")
            rootChannel = FileOutputStream(rootFile).channel
            // Copies only the asset's own byte range, from startOffset for declaredLength bytes,
            // because an asset descriptor can point into a larger packed file.
            sourceChannel.transferTo(afd.startOffset, afd.declaredLength, rootChannel)
        } catch (e: Exception) {
            Logger.logTaggedMessage(TAG, "startCollision", "Exception : ${e.localizedMessage}")
        } finally {
            // Both channels are closed whether or not the copy succeeded.
            sourceChannel?.close()
            rootChannel?.close()
        }

        sensorCollector = SensorRelay(context)
        sensorCollector?.startListening()

        // The configuration is looked up twice; eventConfig is passed on as its toString text, or
        // as null when it is absent.
        val eventConfig = if (CollisionAmdConfigManager.getConfiguration(context)?.eventConfig != null)
        {
            CollisionAmdConfigManager.getConfiguration(context)?.eventConfig.toString()
        } else null
        try{
            // If an exception came before rootFile was assigned, this dereference throws and lands
            // in the catch below, so no detector is started.
            val absolutePath = rootFile!!.absolutePath
            collisionDetector = CollisionDetector(absolutePath, null,
                eventConfig, sensorCollector!!.dataRequestor,
                getEventListener())
            collisionDetector?.start()
            Logger.logTaggedMessage(TAG, "startCollision", "Collision Event module started")
        } catch (e : Exception) {
            Logger.logMessage(TAG, "collisionEventManager Exception: $e")
        }
    }

    /**
     * Stops the sensor feed before the detector; the fields are kept, so isCollisionInProgress
     * still asks the stopped detector.
     */
    fun stopCollisionDetection() {
        sensorCollector?.stopListening()
        collisionDetector?.stop()
    }

}
