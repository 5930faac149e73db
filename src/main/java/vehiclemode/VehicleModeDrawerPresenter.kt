/*
 * Drives the trip type drawer. buildDrawerSection makes one card per trip type, and each card's
 * click calls onTripTypeClicked. A different type is written through TripRepository. Only when
 * exactly one row changed is the trip reloaded and applyTripTypeChange run, which schedules the
 * vehicle mode job, broadcasts the trip, redraws, dismisses and adjusts the removed flag. All
 * collaborators are lateinit fields set by the view through attachView and the init methods; using
 * one before it is set throws UninitializedPropertyAccessException.
 */
package vehiclemode

import app.analytics.events.VehicleModeEvents
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import app.cards3.TripTypePaneData
import app.cards3.VehicleModeDrawerData
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.Trip
import com.selrator.garladex.utilities.trips.TripType
import app.database2.TripRepository
import app.vehiclemode.VehicleModeJobScheduler
import app.messaging.RewardReporter
import app.prefs.TripSummaryRepository
import app.tripmode.TripModeConverter
import app.format.AppUtils

// Presenter for the trip type drawer: builds the drawer cards and reacts to the user's trip type selection.
class VehicleModeDrawerPresenter constructor(currentTripId: String, currentTripType: TripType) {
    private val currentTripId: String
    /**
     * Mutable: replaced once a type change is applied, and read when cards are built and when
     * analytics is recorded.
     */
    private var currentTripType: TripType
    lateinit var drawerView: DrawerViewInterface
    lateinit var databaseHandler: TripRepository
    lateinit var analogueRecorder: VehicleModeEvents
    lateinit var messaging: RewardReporter
    lateinit var jobManager: VehicleModeJobScheduler

    init {
        this.currentTripId = currentTripId
        this.currentTripType = currentTripType
    }

    fun initJobManager(vehicleModeJobManager: VehicleModeJobScheduler) {
        jobManager = vehicleModeJobManager
    }

    fun attachView(drawerViewInterface: DrawerViewInterface) {
        drawerView = drawerViewInterface
    }

    fun onTripTypeClicked(newTripType: TripType) {
        // Picking the current type skips the database check: it only re-queues the update and
        // closes the sheet. A different type goes through the async update, and the summary logging
        // below runs in both cases.
        if (newTripType == currentTripType) {
            enqueueTripTypeUpdate(
                currentTripId,
                newTripType
            )
            drawerView.dismiss()
            logVehicleModeSelected()
        } else databaseHandler.asyncUpdateTripType(
            currentTripId, newTripType.getApiValue()
        ) { updatedRows: Int -> handleTypeChangeResult(updatedRows, newTripType) }


        // The summary callback reads currentTripType when it runs, so the old-type name it sends
        // depends on whether applyTripTypeChange has finished by then.
        TripSummaryRepository(databaseHandler).loadSummaryCounts { tr ->

            // Always record the mode change, even if the trip type hasn't changed.
            analogueRecorder.changeMode(
                currentTripType.displayName(),
                newTripType.displayName(), tr
            )

        }
    }

    /**
     * The remote config flag is read when the reload finishes, not when the user clicked.
     */
    fun handleTypeChangeResult(updatedRows: Int, newTripType: TripType) {
        // Only exactly 1 row updated applies the change. 0 or more than 1 rows updated leave the
        // trip and the open sheet unchanged.
        if (updatedRows == 1) databaseHandler.asyncLoadTripById(
            currentTripId
        ) { trip -> applyTripTypeChange(trip, newTripType, GarlaDexApp.remoteConfig.isVehicleModeEnabled()) }
    }

    fun applyTripTypeChange(trip: Trip, newTripType: TripType, vehicleModeEnabled: Boolean) {

        // Uses the reloaded trip's id, which matches currentTripId because the trip was loaded by
        // that id.
        enqueueTripTypeUpdate(trip.getTripId(), newTripType)
        broadcastTripTypeChanged(trip)
        // Set before showTripTypeDrawer so the rebuilt cards mark the new type as selected.
        currentTripType = newTripType
        drawerView.showTripTypeDrawer()
        drawerView.dismiss()
        logVehicleModeSelected()

        // With vehicle mode on, the removed flag follows the trip's type; with it off, the trip is
        // marked removed whatever its type.
        if (vehicleModeEnabled) {
            updateRemovedFlag(trip)
        } else {
            databaseHandler.asyncSetTripRemoved(currentTripId, true)
        }

        // Runs in both branches and sends the reloaded trip's type as its toString value.
        drawerView.startRemovedStatusUpdate(trip.getTripId(), trip.getTripType().toString())

    }

    /**
     * Issues at most one write. For example, a BUS trip not yet removed becomes removed, while a
     * BUS trip already removed or a DRIVING trip not removed causes no write.
     */
    fun updateRemovedFlag(trip: Trip) {

        // Non-driving trips are flagged as removed; a removed driving trip is restored.
        if (trip.getTripType() != TripType.DRIVING && !trip.getIsRemoved()) {
            databaseHandler.asyncSetTripRemoved(trip.getTripId(), true)
        } else if (trip.getTripType() == TripType.DRIVING && trip.getIsRemoved()) {
            databaseHandler.asyncSetTripRemoved(trip.getTripId(), false)
        }


    }

    // enqueue update of the trip's vehicle mode
    fun enqueueTripTypeUpdate(tripId: String, newTripType: TripType) {
        // Converts the trip type to a vehicle mode and schedules the update with the application
        // context and the current user id.
        jobManager.scheduleUpdate(
            GarlaDexApp.getInstance(),
            AppUtils.getUserId(),
            tripId, TripModeConverter().toVehicleMode(newTripType)
        )
    }

    fun broadcastTripTypeChanged(trip: Trip) {
        // Sent through LocalBroadcastManager, so only receivers in this app process that are
        // registered for this action get the Trip extra.
        val intent = Intent("com.selrator.garladex.action.ACTION_TRIP_TYPE_SELECTED")
        intent.putExtra("INTENT_EXTRA_TRIP_TYPE_CHANGED", trip)
        LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent)

    }

    fun logVehicleModeSelected() {
        // Called both when the same type is picked again and after a change is applied, but not
        // when the row update reports anything other than one row.
        messaging.logEvent("routely_vehicle-mode-selected")

    }

    fun stopRecording() {
        analogueRecorder.closeScreen()
    }

    fun startRecording() {
        analogueRecorder.viewScreen()
    }

    fun buildDrawerSection(title: String): VehicleModeDrawerData {
        // Cards always come in this fixed order, nine in all, whatever the current type.
        return VehicleModeDrawerData(
            title,
            buildTripTypeCard(TripType.DRIVING),
            buildTripTypeCard(TripType.PASSENGER),
            buildTripTypeCard(TripType.TRAIN),
            buildTripTypeCard(TripType.BUS),
            buildTripTypeCard(TripType.BICYCLE),
            buildTripTypeCard(TripType.MOTO),
            buildTripTypeCard(TripType.BOAT),
            buildTripTypeCard(TripType.PLANE),
            buildTripTypeCard(TripType.OTHER)
        )
    }

    fun buildTripTypeCard(cardTripType: TripType): TripTypePaneData {
        // The selected flag is fixed at build time by identity comparison with currentTripType, so
        // a type change only shows after the section is rebuilt; the click lambda captures
        // cardTripType.
        return TripTypePaneData(
            cardTripType.iconId(),
            cardTripType.displayName(),

            cardTripType.getSelectorDrawable(),
            currentTripType === cardTripType
        ) { onTripTypeClicked(cardTripType) }
    }

    fun initAnalogueRecorder(vehicleModeAnalogueRecorder: VehicleModeEvents) {
        analogueRecorder = vehicleModeAnalogueRecorder
    }

    fun initDatabaseHandler(arityDatabaseHandler: TripRepository) {
        databaseHandler = arityDatabaseHandler
    }

    fun initMessaging(messaging: RewardReporter) {
        this.messaging = messaging
    }

}
