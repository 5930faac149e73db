/*
 * Ties a background detector thread to the SDK lifecycle and to feature and network events.
 * onStart, "featuresFetched" and "features" all go through startDetector, which starts a thread
 * only when the detector is enabled, no thread is held and a pending session exists. onStop, or a
 * refresh that finds the detector disabled, interrupts the thread; the disabled case also queues a
 * send of stored hangs. Each hang the thread reports is saved to trip storage, and then the job
 * scheduler is run at once under a lock.
 */
package app.calmetra

import android.content.Context
import com.instabug.library.Instabug
import app.core.CoreSettings
import app.events.Event
import app.sdk.SdkFeature
import app.services.ServiceLocator
import com.instabug.fatalhangs.model.c_2

internal class CalmeTraFeature : SdkFeature {

    private val configLazy = lazy { ServiceLocator.getMetricsService() }
    private val detectorLazy = lazy { ServiceLocator.getDataService() }

    private val config by configLazy
    private val detector by detectorLazy

    private var detectorThread: Thread? = null
    /**
     * Handed to the callback thread; it saves each reported hang and then flushes the scheduler.
     */
    private val reportAction: (c_2) -> Unit = { hang ->
        ServiceLocator.getTripStorage().saveFatalHang(hang, Instabug.getApplicationContext())
        flushHangs()
    }

    override fun onInit(context: Context) {}

    override fun onStart() {
        startDetector()
    }

    override fun onPause() {}

    override fun onStop() {
        stopDetector()
    }

    override fun onAttach(context: Context) {
        config.load()
    }

    override fun onSdkEvent(sdkCoreEvent: Event) {
        when (sdkCoreEvent.type) {
            "featuresFetched" -> {
                config.update(sdkCoreEvent.value)
                refreshDetection()
            }
            "features" -> refreshDetection()
            "network" -> {
                // Flushing runs on the executor; if getExecutor returns null, nothing is run.
                if (sdkCoreEvent.value == "activated" && detector.isEnabled()) {
                    ServiceLocator.getExecutor()?.execute { flushHangs() }
                }
            }
        }
    }

    private fun refreshDetection() {
        // Disabling stops the thread and also sends whatever hangs were already stored.
        if (detector.isEnabled()) startDetector() else { stopDetector(); scheduleSend() }
    }

    private fun scheduleSend() { ServiceLocator.getExecutor()?.execute { sendHangs() } }

    private fun hasPendingSession() = CoreSettings.getPendingSessionCount() > 0

    private fun startDetector() {
        // The null check keeps a single thread, so repeated "features" events never start a second
        // one.
        if (detector.isEnabled() && detectorThread == null && hasPendingSession()) {
            detectorThread = ServiceLocator.createCallbackThread(reportAction).also { it.start() }
        }
    }

    private fun stopDetector() {
        detectorThread?.interrupt()
        // Clearing the reference lets a later startDetector create a fresh thread.
        detectorThread = null
    }

    private fun sendHangs() {
        ServiceLocator.getTripStorage()
            .sendAll(ServiceLocator.getAppContext())
    }

    private fun flushHangs() {
        synchronized(CalmeTraFeature::class.java.name) {
            ServiceLocator.getJobScheduler().runNow()
        }
    }
}
