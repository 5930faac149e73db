package app.routeutil

import android.content.Intent
import app.badges.BadgeImageNames
import app.database2.ResultCallback
import app.database2.TripRepository
import app.flags.isOne
import app.geocode.ReverseGeocoder
import app.prefs.PreferencesHelper
import app.reward.FirstRewardTrigger
import app.vehiclemode.VehicleModeJobScheduler
import app.auth2.CredentialsRepository
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.beans.DEMSignificantLocation
import com.selrator.coreEngine.beans.DEMTripInfo
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Trip
import javax.inject.Inject
import log.Logger

class TripDataManager private constructor() {

    private var mCallbackCount = 0

    private var mCompletionFlag = false

    private var mDemTripInfo: DEMTripInfo? = null

    @Inject
    @JvmField
    var mTripStore: CredentialsRepository? = null

    @Inject
    @JvmField
    var mRewardCard: VehicleModeJobScheduler? = null

    @JvmField
    var mTripListListener: ReverseGeocoder.ReverseGeocodeListener

    @JvmField
    var mTripSave: TripSaveListener

    /**
     * initiate dependency injection
     */
    init {
        // Injection runs first so the injected fields are set before any listener below can use
        // them.
        GarlaDexApp.getInstance().appComponent.tripComponent().inject(this)
        mTripListListener =
            ReverseGeocoder.ReverseGeocodeListener { tripList -> onTripListUpdated(tripList) }
        mTripSave = object : TripSaveListener {

            override fun onTripSaved(trip: Trip?) {
                Logger.debug("ENGINE_LOG: *** ACTION_TRIP_INFO_SAVED fired***")
                val tripInfoIntent = Intent("com.selrator.garladex.action.TRIP_INFO_SAVED")
                tripInfoIntent.putExtra("INTENT_EXTRA_NEW_TRIP_ADDED", trip)
                LocalBroadcastManager.getInstance(GarlaDexApp.getInstance())
                    .sendBroadcast(tripInfoIntent)
            }

            override fun onTripUpdated() {
                val tripInfoIntent = Intent("com.selrator.garladex.action.TRIP_INFO_UPDATE")
                LocalBroadcastManager.getInstance(GarlaDexApp.getInstance())
                    .sendBroadcast(tripInfoIntent)
            }
        }
    }

    /**
     * Runs [publish] when the deductible reward feature is enabled and the
     * first reward trigger has not been published yet.
     *
     * @param isDalneRenEnabled Whether the deductible reward feature is enabled in remote config.
     * @param isAlreadyPublished Whether the first reward trigger has already been published.
     * @param publish Callback to execute when the trigger condition is met.
     */
    fun publishIfEligible(
        isDalneRenEnabled: Boolean,
        isAlreadyPublished: Boolean,
        publish: () -> Unit
    ) {
        // Both checks must pass before publish runs; otherwise the call does nothing.
        if (!isDalneRenEnabled) {
            return
        }
        if (isAlreadyPublished) {
            return
        }
        publish()
    }

    fun getFirstTripDate(createChallengeCardDataCallback: (String) -> Unit) {
        val firstTripDate = PreferencesHelper.getPreference(GarlaDexApp.getInstance().applicationContext, "FIRST_TRIP_DATE", "")
        // A cached empty string is treated as missing and triggers a database load.
        if (firstTripDate.isNullOrEmpty()) {
            fetchFirstTripDate(createChallengeCardDataCallback)
        } else {
            createChallengeCardDataCallback(firstTripDate)
        }
    }

    /**
     * Returns the trip's preamble locations, without those at latitude 0.0,
     * followed by its GPS trail.
     *
     * @return A list of DEMSignificantLocation objects
     */
    fun getTripLocations(demTripInfo: DEMTripInfo): List<DEMSignificantLocation> {
        val tripLocations = ArrayList<DEMSignificantLocation>()
        if (demTripInfo.tripPreambleArray != null && demTripInfo.tripPreambleArray.isNotEmpty()) {
            // This removes entries from the trip's own preamble list, not from a copy.
            demTripInfo.tripPreambleArray.removeAll { tripLocationBean -> tripLocationBean.latitude == 0.0 }
            tripLocations.addAll(demTripInfo.tripPreambleArray)
        }
        // gpsTrailArray is added without a null check.
        tripLocations.addAll(demTripInfo.gpsTrailArray)
        return tripLocations
    }

    fun getFirstLocationKey(demTripInfo: DEMTripInfo): String {
        val tripLocations = if (demTripInfo.tripPreambleArray != null && demTripInfo.tripPreambleArray.isNotEmpty()) {
            demTripInfo.tripPreambleArray
        } else {
            demTripInfo.gpsTrailArray
        }
        // Throws when both the preamble and the GPS trail are empty.
        return "${tripLocations[0].latitude},${tripLocations[0].longitude}"
    }

    @Synchronized
    fun insertOrUpdateTripData(demTripInfo: DEMTripInfo?, completionFlag: Boolean) {
        Logger.debug("insertOrUpdateTripData")
        mCompletionFlag = completionFlag
        mDemTripInfo = demTripInfo
        // Set call back count to 0.
        mCallbackCount = 0
        // Trips without an ID are ignored, but the completion flag and stored trip above are still
        // replaced.
        demTripInfo?.takeIf { it.tripID != null }?.let {
            // The existence check decides whether to update or insert; the decision arrives
            // asynchronously, after this synchronized method has returned.
            checkTripExists(it) { isUpdate ->
                handleTripSaved(it, this, completionFlag, isUpdate)
            }
        }
    }

    /**
     * Checks whether the given [terminationType] is termination type 13.
     *
     * @param terminationType The trip's termination type.
     * @return `true` if the termination type is 13, `false` otherwise.
     */
    fun isCrashTermination(terminationType: Int): Boolean {
        return terminationType == 13
    }

    private fun onFirstTripDateLoaded(firstTripDateCallback: (String) -> Unit, list: MutableList<Trip>) {
        val oldestDate = if (list.isNotEmpty()) {
            val application = GarlaDexApp.getInstance().applicationContext
            // This uses the last trip in the loaded list and caches its start time, so later calls
            // skip the database load.
            PreferencesHelper.putPreference(application, "FIRST_TRIP_DATE", list[list.size - 1].startTime)
            list[list.size - 1].startTime
        } else {
            ""
        }
        firstTripDateCallback(oldestDate)
    }

    /**
     * Loads all trips from the database and reports the start time of the last one.
     */
    private fun fetchFirstTripDate(firstTripDateCallback: (String) -> Unit) {
        TripRepository.getInstance().asyncLoadAllTrips { list -> onFirstTripDateLoaded(firstTripDateCallback, list) }
    }

    private fun saveTripData(demTripInfo: DEMTripInfo, completionFlag: Boolean, tripBadges: List<String>) {
        TripRepository.getInstance().asyncInsertTrip(demTripInfo, completionFlag, tripBadges)
    }

    private fun updateTripData(demTripInfo: DEMTripInfo, completionFlag: Boolean, tripBadges: List<String>) {
        TripRepository.getInstance().asyncUpdateTrip(demTripInfo, completionFlag, tripBadges)
    }

    private fun checkTripExists(demTripInfo: DEMTripInfo, databaseCallback: ResultCallback<Boolean>) {
        TripRepository.getInstance().asyncLoadTripById(demTripInfo.tripID) { trip -> databaseCallback.onResult(trip != null) }
    }

    /**
     * Triggers the first deductible reward service call and logs whether it succeeded or failed.
     */
    private fun publishFirstRewardTrigger() {
        val firstRewardTrigger = FirstRewardTrigger()
        firstRewardTrigger.requestTrigger(
            {
                Logger.debug("First Reward Trigger Service Call: success")
            },
            {
                Logger.debug("First Reward Trigger Service Call: failure")
            }
        )
    }

    private fun onTripListUpdated(list: List<*>) {
        // Count the callbacks of the trip list load while a completed trip is pending
        if (mCompletionFlag) {
            mCallbackCount++
            // Proceed on the second callback
            if (mCallbackCount == 2) {
                // Clear the flag so the saved trip is loaded only once.
                mCompletionFlag = false
                // Load the trip based on trip id.
                val demTripInfo = mDemTripInfo
                // This depends on mDemTripInfo having been set by insertOrUpdateTripData with the
                // same completion flag; a null value throws here.
                TripRepository.getInstance().asyncLoadTripById(demTripInfo!!.tripID) { trip ->
                    mTripSave.onTripSaved(trip)
                    mCallbackCount = 0
                }
            }
        }
    }

    fun removeTrip(demTripInfo: DEMTripInfo?) {
        TripRepository.getInstance().asyncRemoveTrip(demTripInfo)
    }

    companion object {

        private val TAG = TripDataManager::class.java.simpleName
        private var instance: TripDataManager? = null

        /**
         * Creation is synchronized, so concurrent first calls share one instance, even though the
         * return type is nullable.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): TripDataManager? {
            if (instance == null) {
                instance = TripDataManager()
            }
            return instance
        }

        private fun handleTripSaved(demTripInfo: DEMTripInfo, tripDataManager: TripDataManager, completionFlag: Boolean, update: Boolean) {
            val eventList: List<DEMEventInfo> = demTripInfo.eventList
            val tripBadges: List<String> = BadgeImageNames().earnedBadgeIds(eventList)
            if (update) {
                tripDataManager.updateTripData(demTripInfo, completionFlag, tripBadges)
            } else {
                tripDataManager.saveTripData(demTripInfo, completionFlag, tripBadges)
            }

            // This reads the shared field, not the completionFlag argument, so a newer
            // insertOrUpdateTripData call, or onTripListUpdated clearing the flag, changes whether
            // the card update and reward run.
            if (tripDataManager.mCompletionFlag) {
                // Throws when injection left mRewardCard null.
                tripDataManager.mRewardCard!!.scheduleFetch(GarlaDexApp.getInstance(), true)

                tripDataManager.publishIfEligible(
                    isOne(GarlaDexApp.remoteConfig.config.dalneRen.enable),
                    FirstRewardTrigger().isTriggerCached(),
                    tripDataManager::publishFirstRewardTrigger
                )
            }
        }
    }

    interface TripSaveListener {
        fun onTripSaved(trip: Trip?)
        fun onTripUpdated()
    }
}
