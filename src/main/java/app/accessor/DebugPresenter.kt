/*
 * Debug-screen actions that work through app-wide singletons and helper objects rather than
 * presenter state. They emit log lines, force a crash, and download personalization files and an
 * image, showing a toast for each outcome. They also insert or save mock trips, reset a trip
 * preference, start remote log upload and switch the driving engine on or off. Toasts use the
 * application context, so they do not depend on the view's lifecycle.
 */
package app.accessor

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth2.BearerTokenFetcher
import app.database2.TripRepository
import app.personalization.InformationType
import app.personalization.PersonalizationManager
import app.prefs.PreferencesHelper
import app.remotelogging2.LoggingServiceClient
import app.remotelogging2.RemoteLogUploader
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.remoteloggingservice.model.RemoteLoggingPayload
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.CalendarHelper
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager
import engine.EngineSdkHelper
import log.Logger

class DebugPresenter constructor(
    private val debugViewInterface: DebugView,
    private var arityDatabaseHandler: TripRepository,
    private val debugScreenRepository: BearerTokenFetcher,
    private var calendarHelper: CalendarHelper
) {
    /**
     * Holds the LiveData from the latest getStatusData call and is replaced on each call.
     */
    private var statusData: LiveData<String?>? = null

    /**
     * Creates a new LoggingServiceClient for every payload; it is called from the upload callback
     * in subscribeRemoteLogs.
     */
    private fun sendRemoteLog(payload: RemoteLoggingPayload?) {
        LoggingServiceClient().sendLogs(payload)
    }

    fun logDummyMessages() {
        // Writes 2001 entries, passing the index and the total as the two format arguments, so the
        // first is "Dummy log 1 of 2001"; the tag is set again before every entry.
        for (i in 1..2001) {
            Logger.setTag("remote-log-tag")
            Logger.log("Dummy log %s of %s", i.toString(), 2001.toString())
        }
    }

    /**
     * The crash marker is logged before the throw, because no code after the throw runs; the
     * RuntimeException is not caught here and goes to the caller.
     */
    fun triggerManualCrash() {
        Logger.setTag("remote-log-tag")
        Logger.log("APP_CRASH: Manual Crash")
        throw RuntimeException("This is a manual crash")
    }

    fun downloadConfigurationDocument() {
        // The first callback shows the "has been downloaded" toast and the second the "has failed
        // download" toast, both naming the configuration file.
        PersonalizationManager(InformationType.CONFIGURATION).requestConfiguration({
            Toast.makeText(
                GarlaDexApp.getInstance().applicationContext,
                InformationType.CONFIGURATION.fileName + " has been downloaded",
                Toast.LENGTH_SHORT
            ).show()
        }, {
            Toast.makeText(
                GarlaDexApp.getInstance().applicationContext,
                InformationType.CONFIGURATION.fileName + " has failed download",
                Toast.LENGTH_SHORT
            ).show()
        })

    }

    fun downloadBannerImage() {
        // Fetches company-banner.png from the v12/android/drawable-hdpi/ path; the listener
        // reports failure or success with a toast.
        PersonalizationAssetDownloadManager().downloadPersonalizationFile(
            "company-banner.png",
            "v12/android/drawable-hdpi/",
            object : PersonalizationAssetDownloadListener {
                override fun onAssetDownloadFailure() {
                    Toast.makeText(
                        GarlaDexApp.getInstance().applicationContext,
                        "company-banner.png has failed to download",
                        Toast.LENGTH_SHORT
                    ).show()

                }

                override fun onAssetDownloadSuccess() {
                    Toast.makeText(
                        GarlaDexApp.getInstance().applicationContext,
                        "company-banner.png has been downloaded",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    fun downloadTermsOfService() {
        // Same flow as downloadConfigurationDocument, but for the terms-of-service information
        // type.
        PersonalizationManager(InformationType.TERMS_OF_SERVICE).requestConfiguration({
            Toast.makeText(
                GarlaDexApp.getInstance().applicationContext,
                InformationType.TERMS_OF_SERVICE.fileName + " has been downloaded",
                Toast.LENGTH_SHORT
            ).show()
        }, {
            Toast.makeText(
                GarlaDexApp.getInstance().applicationContext,
                InformationType.TERMS_OF_SERVICE.fileName + " has failed download",
                Toast.LENGTH_SHORT
            ).show()
        })
    }

    /**
     * The last of the three assignments wins, so callers observe the LiveData returned by
     * fetchBearerToken, not the empty MutableLiveData created just before.
     */
    fun getStatusData(): LiveData<String?> {
        statusData = null
        statusData = MutableLiveData<String?>()
        statusData = debugScreenRepository.fetchBearerToken()
        return statusData!!
    }

    /**
     * Each call uses a fresh MockTripGenerator; saveInstantTrip relies on this method to build the
     * trip it saves.
     */
    fun buildTripInfo(instantDebugTrip: InstantDebugTrip): DEMTripInfo {
        val mockTripGenerator = MockTripGenerator()
        return mockTripGenerator.createTrip(instantDebugTrip)
    }

    fun insertTrip() {
        MockTripGenerator().sendMockTrip()
        Toast.makeText(
            GarlaDexApp.getInstance().applicationContext,
            "Trip Inserted",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Removes FIRST_TRIP_MONTH before handing the built trip to the app's save handler, with true
     * as the second argument.
     */
    fun saveInstantTrip(instantDebugTrip: InstantDebugTrip) {
        val context = GarlaDexApp.getInstance().applicationContext
        PreferencesHelper.removePreference(context, "FIRST_TRIP_MONTH")
        GarlaDexApp.getInstance()
            .onTripInformationSaved(buildTripInfo(instantDebugTrip), true)
    }

    /**
     * Stores false under hasTakenTrip.
     */
    fun resetHasTakenTrip() {
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "hasTakenTrip", false)
    }

    /**
     * Every payload the uploader passes to the callback is sent through sendRemoteLog.
     */
    fun subscribeRemoteLogs() {
        RemoteLogUploader().uploadLogs { payload ->
            sendRemoteLog(payload)
        }
    }

    fun toggleDrivingEngine() {
        // Modes 0 and 1 shut the engine down and modes 2 and 3 start it; any other value does
        // nothing.
        when (EngineSdkHelper.getEngineMode2()) {
            0,
            1 -> {
                DEMDrivingEngineManager.getInstance().shutdownEngine()
            }
            2,
            3 -> {
                DEMDrivingEngineManager.getInstance().startEngine();
            }
        }
    }
}
