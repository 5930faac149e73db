/*
 * Builds a developer screen that shows diagnostics and lets a tester overwrite stored app state.
 * The diagnostics cover device and build facts, environment flags, engine configuration, stored
 * identifiers, recent completed trips with event counts, every default preference, boolean toggles
 * and the personalization configuration JSON. onCreateView inflates the layout, binds the view
 * fields, wires click handlers, fills each read-only section and seeds the input controls. Only
 * after that does onViewCreated inject the presenter, so the presenter is used only from click
 * handlers. The handlers insert mock trips, rewrite badge progress, deductible rewards and scores,
 * and forward download, log, engine and crash requests to the presenter.
 */
package app.accessor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.selrator.api.vehiclemode.model.VehicleMode
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.garladex.R
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.base.TaggingFragment
import com.selrator.garladex.dataOrchestration.services.dalneRen.models.DalneRenResponseModel
import com.selrator.garladex.dataOrchestration.services.dalneRen.models.Qualifiers
import com.selrator.garladex.ui.home.gamification.models.BadgeBuilderData
import com.selrator.garladex.ui.home.gamification.models.BadgeType
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import app.prefs.AppPreferences
import app.prefs.PreferencesHelper
import app.format.DateUtils
import app.badges.BadgeManager
import app.badges.data.EventStore
import app.badges.data.TripDatabaseStore
import app.database2.TripRepository
import app.dalneren.DalneRenUpdater
import app.personalization.InformationType
import app.personalization.PersonalizationManager
import app.reward.FirstRewardTrigger
import app.score.ScoreStore
import engine.EngineSdkHelper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import trigger.DebugFlags

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import kotlin.jvm.JvmField

/**
 * The lint suppressions apply to the whole class, so warnings of those three kinds inside any
 * method below are not reported. The class is also the DebugView the injected presenter works
 * with.
 */
@SuppressLint("MissingPermission", "HardwareIds", "BatteryLife")
class DebugFragment : TaggingFragment(), DebugView {

    /**
     * This field is null until injectDependencies runs in onViewCreated. Every use dereferences it
     * with !!, so a presenter-backed method reached before injection throws NullPointerException
     * instead of failing quietly.
     */
    @JvmField
    @Inject
    var presenter: DebugPresenter? = null

    /**
     * One date pattern serves three uses: validating the typed trip date, filling the default
     * date, and formatting the offset dates of generated trips. Typed and generated trips
     * therefore share the same date shape.
     */
    private val dateFormat = "yyyy-MM-dd"
    /**
     * cutoffHour and cutoffMinute together set the latest allowed trip time, 23:54. Later times
     * are replaced with "23:54:00" in defaults and generated trips, and isValidTime rejects them.
     * The minute is interpolated without zero padding, so it must stay two digits to keep the
     * "HH:mm:ss" shape.
     */
    private val cutoffHour = 23
    private val cutoffMinute = 54
    /**
     * showTrips details at most this many trips, taken from the front of the completed-trip list,
     * while its total count still covers the whole list.
     */
    private val maxListedTrips = 25
    /**
     * This label is the first end-reason spinner entry and the fallback text in
     * describeTripEndReason and describeTripUploadStatus. tripEndReasonCode matches the literal
     * "UNKNOWN" to give -1. If this value changed, the spinner entry would fall through to that
     * method's else branch and give 0.
     */
    private val unknownLabel = "UNKNOWN"

    // views
    private lateinit var rootView: View
    /**
     * These nullable view fields are assigned only by bindViews. Later setup code uses !! on most
     * of them, so a layout without the matching id fails at creation. The two switches are the
     * exception: they are read with ?. and default to false.
     */
    private var createBearerTokenButton: Button? = null
    private var missingGpsSequenceSwitch: Switch? = null
    private var garroLiaSwitch: Switch? = null
    private var resetFirstTripButton: Button? = null
    private var downloadPersonalizationBannerButton: Button? = null
    private var downloadConfigButton: Button? = null
    private var downloadTosButton: Button? = null
    private var addLogsButton: Button? = null
    private var sendLogsButton: Button? = null
    private var stopStartEngineButton: Button? = null
    private var crashAppButton: Button? = null
    private var insertTripButton: Button? = null
    private var insertComplexTripButton: Button? = null
    private var insertMultipleRandomButton: Button? = null
    private var insertMultipleDriverButton: Button? = null
    private var insertTwoHundredDriverButton: Button? = null
    private var speedingSpinner: Spinner? = null
    private var brakingSpinner: Spinner? = null
    private var phoneUnlockSpinner: Spinner? = null
    private var incomingCallSpinner: Spinner? = null
    private var outgoingCallSpinner: Spinner? = null
    private var incomingHandsFreeSpinner: Spinner? = null
    private var outgoingHandsFreeSpinner: Spinner? = null
    private var vehicleModeSpinner: Spinner? = null
    private var tripEndReasonSpinner: Spinner? = null
    private var tripDateField: EditText? = null
    private var tripTimeField: EditText? = null
    /**
     * These lateinit inputs are also assigned only in bindViews. Reading any of them before that
     * call throws UninitializedPropertyAccessException, which is why bindViews runs first in
     * onCreateView.
     */
    private lateinit var drivingTripBadgeTI: TextInputLayout
    private lateinit var perfectTripBadgeTI: TextInputLayout
    private lateinit var updateBadgesBTN: Button
    private lateinit var deductRewardPreviousTI: TextInputLayout
    private lateinit var deductRewardCurrentTI: TextInputLayout
    private lateinit var updateDeductRewardBTN: Button
    private lateinit var scoreDescriptionTV: TextView
    private lateinit var overallScoreTI: TextInputLayout
    private lateinit var speedingScoreTI: TextInputLayout
    private lateinit var distractedScoreTI: TextInputLayout
    private lateinit var brakingScoreTI: TextInputLayout
    private lateinit var timeOfDayScoreTI: TextInputLayout
    private lateinit var updateScoresBTN: Button

    /**
     * This map is keyed by an Int and emptied in onDestroyView through clearViewCache, so its
     * entries do not outlive the view hierarchy they belong to.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {
        // The factory returns a new fragment with no arguments bundle. All of its state comes from
        // the layout, preferences and stores when the view is created.
        fun newInstance() = DebugFragment()
    }

    /**
     * The call order matters here. rootView must be set before any add or show method, because
     * each of them finds its LinearLayout through it. bindViews must precede bindClickListeners
     * and initInputDefaults, which dereference the bound fields. Each section method appends rows,
     * so calling one twice duplicates its rows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated view is not attached to the container, because the fragment manager
        // attaches the view that onCreateView returns.
        rootView = inflater.inflate(R.layout.debug_fragment, container, false)
        bindViews(rootView)
        bindClickListeners()

        addDeviceRows()
        addDeviceInfoRows()
        addEnvironmentRows()
        addIdentityRows()
        showTrips()
        addEngineRows()
        initInputDefaults()
        loadDeductibleSnapshots()
        updateBadgeCounts()
        populateScoreFields()
        // The personalization section adds its TextView inside the request callbacks, so it may
        // appear after the other sections, whenever those callbacks run.
        showPersonalizationConfig()
        showPreferences()
        showToggles()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after super.onDestroyView. Anything in it referred to views that
        // are now detached.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens only here, after onCreateView has returned. That is why none of the
        // section-filling calls in onCreateView touch the presenter.
        injectDependencies()
    }

    //region setup
    private fun bindViews(view: View) {
        // buttons
        createBearerTokenButton = view.findViewById(R.id.create_bearer_token_button)
        // Each findViewById result is stored into a typed field. A layout view of a different type
        // than the field would fail with a cast error at this assignment.
        resetFirstTripButton = view.findViewById(R.id.reset_first_trip_shared_preference)
        downloadPersonalizationBannerButton = view.findViewById(R.id.download_personalizationBanner_button)
        downloadConfigButton = view.findViewById(R.id.download_personalizationConfig_button)
        downloadTosButton = view.findViewById(R.id.download_personalizationTos_button)
        addLogsButton = view.findViewById(R.id.add_logs_button)
        sendLogsButton = view.findViewById(R.id.send_logs_button)
        stopStartEngineButton = view.findViewById(R.id.stop_start_driving_engine_button)
        crashAppButton = view.findViewById(R.id.crash_app_button)
        insertTripButton = view.findViewById(R.id.insert_trip_button)
        insertComplexTripButton = view.findViewById(R.id.debugActivity_insertComplexTripBTN)
        insertMultipleRandomButton = view.findViewById(R.id.insert_multipleRandom_trip_button)
        insertMultipleDriverButton = view.findViewById(R.id.insert_multipleDriver_trip_button)
        insertTwoHundredDriverButton = view.findViewById(R.id.insert_twoHundredDriver_trip_button)

        // inputs
        speedingSpinner = view.findViewById(R.id.debugActivity_speedingSpn)
        brakingSpinner = view.findViewById(R.id.debugActivity_brakingSpn)
        phoneUnlockSpinner = view.findViewById(R.id.debugActivity_phoneUnlockSpn)
        incomingCallSpinner = view.findViewById(R.id.debugActivity_incomingCallSpn)
        outgoingCallSpinner = view.findViewById(R.id.debugActivity_outgoingCallSpn)
        incomingHandsFreeSpinner = view.findViewById(R.id.debugActivity_incomingHandsFreeCallSpn)
        outgoingHandsFreeSpinner = view.findViewById(R.id.debugActivity_outgoingHandsFreeCallSpn)
        vehicleModeSpinner = view.findViewById(R.id.debugActivity_vehicleModeSpn)
        tripEndReasonSpinner = view.findViewById(R.id.debugActivity_tripEndReasonSpn)
        tripDateField = view.findViewById(R.id.debugActivity_tripDateET)
        tripTimeField = view.findViewById(R.id.debugActivity_tripTimeET)
        drivingTripBadgeTI = view.findViewById(R.id.debugActivity_drivingTripBadgeTI)
        perfectTripBadgeTI = view.findViewById(R.id.debugActivity_perfectTripBadgeTI)
        updateBadgesBTN = view.findViewById(R.id.update_badges_button)
        deductRewardPreviousTI = view.findViewById(R.id.debugActivity_deductRewardPreviousTI)
        deductRewardCurrentTI = view.findViewById(R.id.debugActivity_deductRewardCurrentTI)
        updateDeductRewardBTN = view.findViewById(R.id.debugActivity_deductRewardBTN)
        scoreDescriptionTV = view.findViewById(R.id.debugActivity_scoreDescriptionTV)
        overallScoreTI = view.findViewById(R.id.debugActivity_overallScoreTI)
        speedingScoreTI = view.findViewById(R.id.debugActivity_speedingScoreTI)
        distractedScoreTI = view.findViewById(R.id.debugActivity_distractedScoreTI)
        brakingScoreTI = view.findViewById(R.id.debugActivity_brakingScoreTI)
        timeOfDayScoreTI = view.findViewById(R.id.debugActivity_timeOfDayScoreTI)
        updateScoresBTN = view.findViewById(R.id.debugActivity_updateScoresBTN)
        // The two switches are the only bound inputs read later with safe calls. A layout without
        // them makes insertTripFromForm treat both flags as false.
        missingGpsSequenceSwitch = view.findViewById(R.id.debugActivity_missingGpsSequenceSW)
        garroLiaSwitch = view.findViewById(R.id.debugActivity_garroLiaSW)
    }

    private fun bindClickListeners() {
        // The toast is shown right after the presenter call returns. It does not report whether
        // resetting the first-trip flag succeeded.
        resetFirstTripButton!!.setOnClickListener {
            resetFirstTripPref()
            Toast.makeText(activity, "First Trip Shared Pref Reset", Toast.LENGTH_SHORT).show()
        }
        downloadConfigButton!!.setOnClickListener { downloadConfigDocument() }
        downloadPersonalizationBannerButton!!.setOnClickListener { downloadPersonalizationBanner() }
        downloadTosButton!!.setOnClickListener { downloadTermsOfService() }
        // Each click starts a new observation of getStatusData bound to viewLifecycleOwner, so it
        // stops when the view is destroyed. The raw string puts the token response on its own line
        // under the label.
        createBearerTokenButton!!.setOnClickListener {
            presenter!!.getStatusData().observe(viewLifecycleOwner) { s -> Toast.makeText(context, """Token Response: 
$s""", Toast.LENGTH_SHORT).show() }
        }
        // These toasts use the application instance as their context, not the activity, so showing
        // them does not depend on the fragment still being attached.
        addLogsButton!!.setOnClickListener {
            presenter!!.logDummyMessages()
            Toast.makeText(GarlaDexApp.instance, "Dummy Logs Added", Toast.LENGTH_SHORT).show()
        }
        sendLogsButton!!.setOnClickListener {
            presenter!!.subscribeRemoteLogs()
            Toast.makeText(GarlaDexApp.instance, "Logging Service Invoked", Toast.LENGTH_SHORT).show()
        }
        stopStartEngineButton!!.setOnClickListener {
            presenter!!.toggleDrivingEngine()
            Toast.makeText(GarlaDexApp.instance, "Engine stop/started", Toast.LENGTH_SHORT).show()
        }
        // The crash is requested through the presenter. No toast follows, because the call is
        // expected not to return normally.
        crashAppButton!!.setOnClickListener { presenter!!.triggerManualCrash() }

        // debug insert trips section
        insertComplexTripButton!!.setOnClickListener { refreshState() }
        // Checks run in order, and the first failure shows its toast and stops the insert. The
        // date is checked first, then the time. The time check also rejects times after the
        // cutoff: "23:58:00" parses but still gets "Not a valid time".
        insertTripButton!!.setOnClickListener {
            val date = tripDateField!!.text.toString()
            if (!isValidDate(date, dateFormat)) {
                Toast.makeText(activity, "Not a valid date", Toast.LENGTH_SHORT).show()
            } else if (!isValidTime(tripTimeField!!.text.toString())) {
                Toast.makeText(activity, "Not a valid time", Toast.LENGTH_SHORT).show()
            } else {
                insertTripFromForm()
            }
        }
        // The ten random trips cover today and the nine days before it, one trip per day.
        insertMultipleRandomButton!!.setOnClickListener { insertMultipleRandomTrips(10) }
        insertMultipleDriverButton!!.setOnClickListener { insertMultipleDriverTrips(25) }
        // 25 and 200 give one trip per day for that many past days. Only the 200 case is over 30,
        // so it gets the longer wait hint.
        insertTwoHundredDriverButton!!.setOnClickListener { insertMultipleDriverTrips(200) }

        // badges
        updateBadgesBTN.setOnClickListener {
            // The badge counts are read from the two badge fields when the button is pressed, not
            // from the values loaded at creation.
            manuallyRefreshBadges()
        }

        // deductible reward
        updateDeductRewardBTN.setOnClickListener {
            // The flag write and the broadcast below run after this call returns. They run whether
            // the rewards were saved or the method returned early after a parse failure toast.
            persistDeductibleRewards()
            AppPreferences.setBoolean("displayDalneRenChangedReadyCard", true)
            // The broadcast goes out after the flag is set, so receivers that read
            // displayDalneRenChangedReadyCard on receipt see true.
            broadcastMyDalneRenAction()
        }

        // All five score fields are parsed and written together. There is no per-field update.
        updateScoresBTN.setOnClickListener {
            manuallyRefreshScores()
        }
    }

    /**
     * The dropdowns must be set up before setSelection. Without an adapter the spinner has no
     * entries for index 1 to select.
     */
    private fun initInputDefaults() {
        setupDropdowns()
        setDefaultTripDate()
        setDefaultTripTime()
        // Index 1 depends on the order in setupVehicleModeSpinner, where the second entry is the
        // AUTOMOBILE mode. Reordering that list changes the default.
        vehicleModeSpinner!!.setSelection(1)
    }

    private fun setupDropdowns() {
        setupIntSpinner(speedingSpinner!!)
        setupIntSpinner(brakingSpinner!!)
        setupIntSpinner(phoneUnlockSpinner!!)
        setupIntSpinner(incomingCallSpinner!!)
        setupIntSpinner(outgoingCallSpinner!!)
        setupIntSpinner(incomingHandsFreeSpinner!!)
        setupIntSpinner(outgoingHandsFreeSpinner!!)
        setupVehicleModeSpinner(vehicleModeSpinner!!)
        setupEndReasonSpinner(tripEndReasonSpinner!!)
    }

    /**
     * The adapter holds boxed Ints 0 to 3. insertTripFromForm casts selectedItem to Int, which
     * works only while these spinners keep an Int adapter.
     */
    private fun setupIntSpinner(spinner: Spinner) {
        val values = ArrayList<Int>()
        values.add(0)
        values.add(1)
        values.add(2)
        values.add(3)
        // Adapters are built on the application context rather than the activity. The spinner rows
        // therefore use the application's theme.
        val adapter = ArrayAdapter(GarlaDexApp.instance, android.R.layout.simple_spinner_item, values)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * The adapter holds the mode strings. Both trip-id generators cast selectedItem to String, so
     * the entries must stay strings.
     */
    private fun setupVehicleModeSpinner(spinner: Spinner) {
        val modes = ArrayList<String>()
        modes.add(VehicleMode.AIRPLANE.mode)
        modes.add(VehicleMode.AUTOMOBILE.mode)
        modes.add(VehicleMode.AUTOMOBILE_DRIVER.mode)
        modes.add(VehicleMode.AUTOMOBILE_PASSENGER.mode)
        modes.add(VehicleMode.BICYCLE.mode)
        modes.add(VehicleMode.BOAT.mode)
        modes.add(VehicleMode.BUS.mode)
        modes.add(VehicleMode.MOTORCYCLE.mode)
        modes.add(VehicleMode.OTHER.mode)
        modes.add(VehicleMode.TRAIN.mode)
        modes.add(VehicleMode.UNKNOWN.mode)
        val adapter = ArrayAdapter(GarlaDexApp.instance, android.R.layout.simple_spinner_item, modes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * Every label after the first has a matching case in tripEndReasonCode. A new label without a
     * case would be inserted with code 0.
     */
    private fun setupEndReasonSpinner(spinner: Spinner) {
        val reasons = ArrayList<String>()
        // This is the first entry, so the default selection is UNKNOWN. Trips inserted without
        // touching the spinner get end reason -1.
        reasons.add(unknownLabel)
        reasons.add("BATTERY_LOW")
        reasons.add("LOCATION_DISABLED")
        reasons.add("APP_KILLED_BY_USER")
        reasons.add("SPEED_BELOW_MINIMUM")
        reasons.add("DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG")
        reasons.add("SYSTEM_TIME_CHANGE_INTERRUPT")
        reasons.add("LOCATION_INTERRUPT")
        reasons.add("TRIP_SNOOZED")
        reasons.add("TRIP_STOPPED_BY_USER")
        reasons.add("MAX_TRIP_DISTANCE_OR_TIME_REACHED")
        reasons.add("AIR_PLANE_MOTION_DETECTED_AUTO")
        reasons.add("AIR_PLANE_MOTION_DETECTED_MANUAL")
        reasons.add("OUT_OF_STORAGE_MEMORY")
        reasons.add("NON_DRIVING_ACTIVITY")
        reasons.add("UNSUPPORTED_LOCATION_MODE")
        val adapter = ArrayAdapter(GarlaDexApp.instance, android.R.layout.simple_spinner_item, reasons)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * Two cached JSON strings are each parsed into a DalneRenResponseModel, and only their
     * overallReward is shown. Both failure callbacks are empty, and the try swallows any exception
     * thrown while get runs. If anything goes wrong, the fields simply stay blank.
     */
    private fun loadDeductibleSnapshots() {
        try {
            val gson = Gson()
            // The previous and current snapshots come from two different tripSettings keys. Each
            // callback fills only its own field.
            GarlaDexApp.tripSettings.get("deductiblePrevious_notService_string", {
                val previous = gson.fromJson(it.toString(), DalneRenResponseModel::class.java)
                deductRewardPreviousTI.editText?.setText(previous.overallReward.toString())
            }, {})

            GarlaDexApp.tripSettings.get("deductibleCurrent_arityServiceNoRefresh_string", {
                val current = gson.fromJson(it.toString(), DalneRenResponseModel::class.java)
                deductRewardCurrentTI.editText?.setText(current.overallReward.toString())
            }, {})
        } catch (e: Exception) {
            // no-op
        }
    }

    /**
     * badgesList is loaded once and shared by both lookups. getBadgeOrDefault returns a badge even
     * when the type is absent, so progressCount can be read without a null check.
     */
    private fun updateBadgeCounts() {
        val badgesList = BadgeManager().loadBadges().badgesList
        drivingTripBadgeTI.editText?.setText(BadgeManager().getBadgeOrDefault(badgesList, BadgeType.DRIVING_TRIP).progressCount.toString())
        perfectTripBadgeTI.editText?.setText(BadgeManager().getBadgeOrDefault(badgesList, BadgeType.PERFECT_TRIP).progressCount.toString())
    }

    /**
     * The previous reward is parsed and sent before the current one is parsed. A bad previous
     * value shows its toast and returns before the current value is even read. A bad current value
     * fails after the previous one was already handed to updateDalneRen.
     */
    private fun persistDeductibleRewards() {
        val gson = Gson()
        val gsonUtil = DalneRenUpdater()
        try {
            val previousReward = buildDalneRen(deductRewardPreviousTI.editText?.text.toString().toDouble())
            val json = gson.toJson(previousReward)
            // Both callbacks are empty, so the success toast at the end means both values parsed
            // and were handed to updateDalneRen. It does not confirm what updateDalneRen did with
            // them.
            gsonUtil.updateDalneRen(json, 86400000L, { }, { })
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to save previous deductible Reward ${e.message}", Toast.LENGTH_LONG).show()
            return
        }
        try {
            val currentReward = buildDalneRen(deductRewardCurrentTI.editText?.text.toString().toDouble())
            val currentJson = gson.toJson(currentReward)
            gsonUtil.updateDalneRen(currentJson, 86400000L, { }, { })
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to save current deductible Reward ${e.message}", Toast.LENGTH_LONG).show()
            return
        }
        // This line is reached only when neither try block returned early.
        Toast.makeText(context, "Deductible reward saved", Toast.LENGTH_SHORT).show()
    }

    /**
     * Each timestamp comes from its own currentTimeMillis call. The three can differ by a second
     * if the clock ticks between them. For an input of 12.5, the model gets 12.5 in both reward
     * arguments and in the single qualifier.
     */
    private fun buildDalneRen(overallReward: Double): DalneRenResponseModel {
        val dateOfTripEnd = DateUtils.helper.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss")
        val effectiveDate = DateUtils.helper.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss")
        val lastUpdated = DateUtils.helper.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss")
        // Besides the reward, the qualifier takes the three timestamps and a fixed 0 as its second
        // argument.
        val qualifiers = Qualifiers(dateOfTripEnd, 0, effectiveDate, lastUpdated, overallReward)
        // The model carries the current user id from AppPreferences, so the rewards written here
        // belong to whoever is signed in.
        return DalneRenResponseModel(overallReward, overallReward, AppPreferences.getUserId(), arrayListOf(qualifiers))
    }

    /**
     * The description template is filled with the org id and then the score adjustment factor as a
     * string. Its placeholders must accept those two values in that order.
     */
    private fun populateScoreFields() {
        val scoreStore = ScoreStore()
        val raw = requireContext().resources.getString(R.string.debug_scoresAreReceived)
        val configuration = GarlaDexApp.remoteConfig.getConfig()
        scoreDescriptionTV.text = String.format(raw, AppPreferences.orgId, configuration.score.adjustmentFactor.toString())

        // Some scores come from getters and others from properties of ScoreStore. All five pass
        // through formatScore before display.
        overallScoreTI.editText?.setText(formatScore(scoreStore.getOverallUserScore()))
        speedingScoreTI.editText?.setText(formatScore(scoreStore.speedingScore))
        distractedScoreTI.editText?.setText(formatScore(scoreStore.distractedDrivingScore))
        brakingScoreTI.editText?.setText(formatScore(scoreStore.getBrakingScore()))
        timeOfDayScoreTI.editText?.setText(formatScore(scoreStore.timeOfDayScore))
    }

    /**
     * Negative stored scores show as "0": -1 becomes "0", while 0 and 87 show as themselves.
     */
    private fun formatScore(score: Int): String {
        return if (score < 0) "0" else score.toString()
    }

    /**
     * Each badge count becomes a list holding that many copies of the current timestamp. A driving
     * count of 3 gives three identical date strings. A count of 0 or a negative count gives an
     * empty list.
     */
    private fun manuallyRefreshBadges() {
        val dateString = DateUtils.helper.currentDateInFormat("yyyy-MM-dd'T'HH:mm:ss")
        val drivingDates = ArrayList<String>()
        val perfectDates = ArrayList<String>()
        try {
            // editText being null or holding non-numeric text throws here. That happens before
            // updateBadgesFromData, so no badge data is written.
            val drivingCount = drivingTripBadgeTI.editText?.text.toString().toInt()
            for (index in 0 until drivingCount) {
                drivingDates.add(dateString)
            }
            val perfectCount = perfectTripBadgeTI.editText?.text.toString().toInt()
            for (index in 0 until perfectCount) {
                perfectDates.add(dateString)
            }
            // A fresh BadgeManager receives both lists together. Driving and perfect progress are
            // updated in one call.
            BadgeManager().updateBadgesFromData(BadgeBuilderData(drivingDates, perfectDates))
        } catch (e: Exception) {
            Toast.makeText(GarlaDexApp.instance.applicationContext, "Trip count should be numeric", Toast.LENGTH_LONG).show()
        } finally {
            // The keyboard is hidden in the finally block, so it is dismissed on both the success
            // and the failure path.
            hideKeyboardFor(this)
            Toast.makeText(GarlaDexApp.instance.applicationContext, "Badges updated", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * All five fields are parsed before anything is written. A single non-numeric field therefore
     * leaves every stored score unchanged.
     */
    private fun manuallyRefreshScores() {
        try {
            val overallScore = overallScoreTI.editText?.text.toString().toInt()
            val speedingScore = speedingScoreTI.editText?.text.toString().toInt()
            val distractedScore = distractedScoreTI.editText?.text.toString().toInt()
            val brakingScore = brakingScoreTI.editText?.text.toString().toInt()
            val timeOfDayScore = timeOfDayScoreTI.editText?.text.toString().toInt()

            val calendar = Calendar.getInstance()
            // The earliest active time is derived from the current calendar with a -1 adjustment
            // in formatAdjustedDate. It is stored alongside the scores on each update.
            val earliestActiveDateTime = DateUtils.helper.formatAdjustedDate(calendar, "yyyy-MM-dd'T'HH:mm:ss.SSS", -1, 0, 0)
            PreferencesHelper.putPreference(GarlaDexApp.instance.applicationContext, "overallUserScore", overallScore)
            PreferencesHelper.putPreference(GarlaDexApp.instance.applicationContext, "speedingScore", speedingScore)
            PreferencesHelper.putPreference(GarlaDexApp.instance.applicationContext, "distractedDrivingScore", distractedScore)
            PreferencesHelper.putPreference(GarlaDexApp.instance.applicationContext, "brakingScore", brakingScore)
            PreferencesHelper.putPreference(GarlaDexApp.instance.applicationContext, "timeOfDayScore", timeOfDayScore)
            PreferencesHelper.putPreference(GarlaDexApp.instance.applicationContext, "earliestActiveDateTime", earliestActiveDateTime)
            // setUserScores is called after all six preferences are written, so it sees the new
            // values.
            GarlaDexApp.feedbackManager.setUserScores()
        } catch (e: Exception) {
            Toast.makeText(GarlaDexApp.instance.applicationContext, "Scores should be numeric", Toast.LENGTH_LONG).show()
            return
        }
        Toast.makeText(GarlaDexApp.instance.applicationContext, "Scores updated", Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region actions
    private fun refreshState() {
        // The complex-trip button goes straight to the presenter. None of the form fields,
        // spinners or switches are read for this insert.
        presenter!!.insertTrip()
    }

    /**
     * The first-reward cache is reset before inserting. The trips are oldest first, one per day,
     * from days days ago through yesterday, so none falls on today. The vehicle mode and end
     * reason come from the spinners for every trip.
     */
    private fun insertMultipleDriverTrips(days: Int) {
        refreshConfiguration()
        Toast.makeText(activity, "Adding Trips", Toast.LENGTH_SHORT).show()
        // With days of 25, offsets run 25, 24 and so on down to 1, which gives 25 trips.
        for (offset in days downTo 1) {
            // Writing 24L makes the product a Long. For 200 days, 200 × 86,400,000 ms is
            // 17,280,000,000, which would overflow Int.
            val dateMillis = System.currentTimeMillis() - offset * 24L * 60 * 60 * 1000
            val date = DateUtils.helper.formatMillis(dateMillis, "yyyy-MM-dd")
            var time = DateUtils.helper.currentDateInFormat("HH:mm:ss")
            // Every generated trip takes the current time of day. After the cutoff that time is
            // replaced with "23:54:00", so the trip stays on its date.
            if (!isBeforeCutoff(time)) {
                time = "${cutoffHour}:${cutoffMinute}:00"
            }
            val mockTripGenerator = MockTripGenerator()
            val tripId = mockTripGenerator.generateTripId(vehicleModeSpinner!!.selectedItem as String)
            // offset % 5 gives 0 to 4, and that number is used for all seven event counts. Offset
            // 7 gives 2 of each, and every fifth day (offset 5, 10 and so on) has none.
            val modResult = offset % 5
            val endReason = tripEndReasonCode(tripEndReasonSpinner!!.selectedItem.toString())
            val trip = InstantDebugTrip(tripId, modResult, modResult, modResult, modResult, modResult, modResult, modResult, date, time, endReason, false, false)
            val tripInfo = presenter!!.buildTripInfo(trip)
            // Each trip is inserted through asyncInsertTrip with only the DRIVING_TRIP badge id in
            // its list, so the inserts finish after this loop returns.
            TripRepository.getInstance().asyncInsertTrip(tripInfo, true, listOf(BadgeType.DRIVING_TRIP.badgeId))
        }
        // The wait hint depends only on the day count. Counts over 30 get the minutes hint.
        val delayHint = if (days > 30) "Added trips but wait a few minutes to complete" else "Added trips but wait for about 20 seconds to complete"
        Toast.makeText(activity, delayHint, Toast.LENGTH_SHORT).show()
    }

    private fun refreshConfiguration() {
        val timeToLive = 864000000000L
        // An empty JSON object is stored under the key FirstRewardTrigger uses for its cache, with
        // the long time-to-live given above.
        GarlaDexApp.tripSettings.put(FirstRewardTrigger().cacheKey, timeToLive, "{}", {})
    }

    /**
     * The ten-entry list makes the last digit of the current millisecond, 0 to 9, a valid index.
     * Five of the ten entries are AUTOMOBILE_DRIVER, so about half of the picks land on that mode.
     */
    private fun insertMultipleRandomTrips(days: Int) {
        Toast.makeText(activity, "Adding Trips", Toast.LENGTH_SHORT).show()
        val modes = ArrayList<String>()
        modes.add(VehicleMode.BICYCLE.mode)
        modes.add(VehicleMode.BOAT.mode)
        modes.add(VehicleMode.TRAIN.mode)
        modes.add(VehicleMode.MOTORCYCLE.mode)
        modes.add(VehicleMode.AIRPLANE.mode)
        modes.add(VehicleMode.AUTOMOBILE_DRIVER.mode)
        modes.add(VehicleMode.AUTOMOBILE_DRIVER.mode)
        modes.add(VehicleMode.AUTOMOBILE_DRIVER.mode)
        modes.add(VehicleMode.AUTOMOBILE_DRIVER.mode)
        modes.add(VehicleMode.AUTOMOBILE_DRIVER.mode)
        for (offset in 0 until days) {
            // Iterations that run within the same millisecond get the same digit, and so the same
            // mode.
            val modeIndex = System.currentTimeMillis().toString().takeLast(1).toInt()
            val vehicleMode = modes[modeIndex]
            // Offset 0 is today and offset 3 is three days before today. Unlike
            // insertMultipleDriverTrips, today is included.
            val date = formatDateOffset(Date(), -offset, dateFormat)
            var time = DateUtils.helper.currentDateInFormat("HH:mm:ss")
            if (!isBeforeCutoff(time)) {
                time = "${cutoffHour}:${cutoffMinute}:00"
            }
            insertTrip(date, time, vehicleMode)
        }
        Toast.makeText(activity, "Added trips but wait for about 20 seconds to complete", Toast.LENGTH_SHORT).show()
    }

    /**
     * This is called only after the click handler has validated the date and time fields. The
     * remaining inputs come from the spinners and switches as they stand.
     */
    private fun insertTripFromForm() {
        val mockTripGenerator = MockTripGenerator()
        val tripId = mockTripGenerator.generateTripId(vehicleModeSpinner!!.selectedItem as String)
        // The seven counts come from the 0 to 3 spinners. Each is passed in the argument position
        // InstantDebugTrip expects, from speeding through outgoing hands-free.
        val speeding = speedingSpinner!!.selectedItem as Int
        val braking = brakingSpinner!!.selectedItem as Int
        val phoneUnlock = phoneUnlockSpinner!!.selectedItem as Int
        val incomingCall = incomingCallSpinner!!.selectedItem as Int
        val outgoingCall = outgoingCallSpinner!!.selectedItem as Int
        val incomingHands = incomingHandsFreeSpinner!!.selectedItem as Int
        val outgoingHands = outgoingHandsFreeSpinner!!.selectedItem as Int
        val date = tripDateField!!.text.toString()
        val time = tripTimeField!!.text.toString()
        val endReason = tripEndReasonCode(tripEndReasonSpinner!!.selectedItem.toString())
        val missingGpsSequence = missingGpsSequenceSwitch?.isChecked ?: false
        val useGarroLiaLimit = garroLiaSwitch?.isChecked ?: false
        val instantTrip = InstantDebugTrip(tripId, speeding, braking, phoneUnlock, incomingCall, outgoingCall, incomingHands, outgoingHands, date, time, endReason, missingGpsSequence, useGarroLiaLimit)
        // The toast is shown as soon as saveInstantTrip returns. It does not confirm that the trip
        // was stored.
        presenter!!.saveInstantTrip(instantTrip)
        Toast.makeText(activity, " trip added", Toast.LENGTH_SHORT).show()
    }

    /**
     * Random trips use the fixed end reason -1, the same code tripEndReasonCode gives for
     * "UNKNOWN". Both flags are false.
     */
    private fun insertTrip(tripDate: String, tripTime: String, vehicleMode: String) {
        val mockTripGenerator = MockTripGenerator()
        val tripId = mockTripGenerator.generateTripId(vehicleMode)
        // The last digit of the current millisecond, 0 to 9, seeds the event counts.
        val random = System.currentTimeMillis().toString().takeLast(1).toInt()
        // With a digit of 4, speeding is 7, braking is 0, and the five phone-related counts are
        // each 3. Every count stays within 0 to 9.
        val instantTrip = InstantDebugTrip(tripId, (random + 3) % 10, (random + 6) % 10, (random + 9) % 10, (random + 9) % 10, (random + 9) % 10, (random + 9) % 10, (random + 9) % 10, tripDate, tripTime, -1, false, false)
        presenter!!.saveInstantTrip(instantTrip)
    }
    //endregion

    //region views
    @SuppressLint("SetTextI18n")
    private fun addDeviceRows() {
        // SDK_INT is an Int and the rest are strings. All of them go through toString in
        // addKeyValueRows.
        val deviceLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_deviceLL)
        val appDebugTextDataList = ArrayList<Pair<String, Any>>()
        val deviceMake = Build.MANUFACTURER
        val deviceModel = Build.MODEL
        appDebugTextDataList.add(Pair("Manufacturer", deviceMake))
        appDebugTextDataList.add(Pair("Model", deviceModel))
        appDebugTextDataList.add(Pair("OS Version", Build.VERSION.RELEASE))
        appDebugTextDataList.add(Pair("SDK Level", Build.VERSION.SDK_INT))
        addKeyValueRows(deviceLinearLayout, appDebugTextDataList)
    }

    private fun addDeviceInfoRows() {
        val appLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_appLL)
        val appDebugTextDataList = ArrayList<Pair<String, Any>>()
        // The version name and code are literals in this method. They are not read from the
        // installed package, so they must be edited by hand to change.
        appDebugTextDataList.add(Pair("Version Name", "3.4.6"))
        appDebugTextDataList.add(Pair("Version Code", 2024002706))
        // The battery row shows "true" only when the system is ignoring battery optimizations for
        // this package.
        appDebugTextDataList.add(Pair("Battery whitelisted", isBatteryUnrestricted().toString()))
        addKeyValueRows(appLinearLayout, appDebugTextDataList)
    }

    private fun addIdentityRows() {
        // These rows show the stored user, device and org ids and both tokens exactly as
        // AppPreferences returns them.
        val generatedIdLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_generatedIDsLL)
        val appDebugTextDataList = ArrayList<Pair<String, Any>>()
        appDebugTextDataList.add(Pair("User ID", AppPreferences.getUserId()))
        appDebugTextDataList.add(Pair("Device ID", AppPreferences.getDeviceId()))
        appDebugTextDataList.add(Pair("Org ID", AppPreferences.orgId))
        appDebugTextDataList.add(Pair("Scope Token", AppPreferences.scopeToken))
        appDebugTextDataList.add(Pair("Messaging Token", AppPreferences.firebaseToken))
        addKeyValueRows(generatedIdLinearLayout, appDebugTextDataList)
    }

    private fun addEnvironmentRows() {
        // Most values are read directly from DebugFlags. The environment and faux-production rows
        // are fixed strings.
        val environmentLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_environmentLL)
        val appDebugTextDataList = ArrayList<Pair<String, Any>>()
        appDebugTextDataList.add(Pair("Environment", "release"))
        appDebugTextDataList.add(Pair("Analytics File", DebugFlags.adobeConfigFile))
        appDebugTextDataList.add(Pair("Arity URL", DebugFlags.baseUrl))
        appDebugTextDataList.add(Pair("Arity URL (unmockable)", DebugFlags.BASE_URL))
        appDebugTextDataList.add(Pair("Faux Production", "fauxproduction"))
        appDebugTextDataList.add(Pair("Has Prod Style Behaviour", DebugFlags.isProduction))
        appDebugTextDataList.add(Pair("Is Actual Release Build", DebugFlags.releaseBuild))
        appDebugTextDataList.add(Pair("Is Debug Build", DebugFlags.isDebugBuild))
        appDebugTextDataList.add(Pair("Is Log Enabled", DebugFlags.isDebugMode))
        appDebugTextDataList.add(Pair("Max Trips with GPS Points", DebugFlags.maxGpsTrailTrips))
        // Millisecond values are turned into days or hours by dividing by 1000, 60, 60 and, for
        // days, 24, one step after another.
        appDebugTextDataList.add(Pair("Time Score is Available (Days)", DebugFlags.scoringExpiryThreshold / 1000 / 60 / 60 / 24))
        appDebugTextDataList.add(Pair("Score Retrieval Flexi (Hours)", DebugFlags.flexMillis / 1000 / 60 / 60))
        appDebugTextDataList.add(Pair("Score Retrieval Threshold (Days)", DebugFlags.scoreRetrievalIntervalMillis / 1000 / 60 / 60 / 24))
        addKeyValueRows(environmentLinearLayout, appDebugTextDataList)
    }

    private fun addEngineRows() {
        // Engine support checks are shown as "TRUE" or "FALSE". The remaining rows come from the
        // DEMConfiguration returned when the view is built.
        val engineLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_engineLL)
        val appDebugTextDataList = ArrayList<Pair<String, Any>>()
        val sdkHelper = EngineSdkHelper
        val isEngineCompatible = if (sdkHelper.isDeviceCompatible()) "TRUE" else "FALSE"
        val isCollisionSupported = if (sdkHelper.isCollisionEventSupported()) "TRUE" else "FALSE"
        val isPhoneHandlingSupported = if (sdkHelper.isPhoneMovementSupported()) "TRUE" else "FALSE"
        val configuration = DEMConfiguration.getConfiguration()
        appDebugTextDataList.add(Pair("Engine Version", sdkHelper.getDemVersion()))
        appDebugTextDataList.add(Pair("Device Compatible", isEngineCompatible))
        appDebugTextDataList.add(Pair("Collision Supported", isCollisionSupported))
        appDebugTextDataList.add(Pair("Phone Handling Supported", isPhoneHandlingSupported))
        appDebugTextDataList.add(Pair("Engine Status", sdkHelper.getEngineStatusName(sdkHelper.getEngineMode2())))
        appDebugTextDataList.add(Pair("Trip Upload Status", describeTripUploadStatus()))
        appDebugTextDataList.add(Pair("Speeding Threshold", configuration.maximumPermittedSpeed.toString()))
        // autoStopDuration is divided by 60 and labelled in minutes.
        appDebugTextDataList.add(Pair("Auto Stop Duration", (configuration.autoStopDuration / 60).toString() + " mins"))
        appDebugTextDataList.add(Pair("Min Battery Level", configuration.minBatteryLevelWhileUnPlugged.toString()))
        appDebugTextDataList.add(Pair("Auto Stop Speed", configuration.autoStopSpeed.toString()))
        appDebugTextDataList.add(Pair("Min Trip Speed", configuration.minSpeedToBeginTrip.toString()))
        appDebugTextDataList.add(Pair("Min Trip Distance", configuration.minimumTripDistance.toString()))
        appDebugTextDataList.add(Pair("Min Trip Duration", configuration.minimumTripDuration.toFloat().toString()))
        addKeyValueRows(engineLinearLayout, appDebugTextDataList)
    }

    /**
     * Only modes 1, 2 and 3 have names. Any other value returned by getTripUploadMode2 shows as
     * UNKNOWN.
     */
    private fun describeTripUploadStatus(): String {
        return when (EngineSdkHelper.getTripUploadMode2()) {
            1 -> "Release Mode"
            3 -> "Hold Mode"
            2 -> "Defer Mode"
            else -> unknownLabel
        }
    }

    /**
     * These four wrappers forward straight to the presenter. They exist so click handlers can call
     * them only after injection has happened.
     */
    private fun downloadPersonalizationBanner() {
        presenter!!.downloadBannerImage()
    }

    private fun downloadConfigDocument() {
        presenter!!.downloadConfigurationDocument()
    }

    private fun downloadTermsOfService() {
        presenter!!.downloadTermsOfService()
    }

    private fun resetFirstTripPref() {
        presenter!!.resetHasTakenTrip()
    }

    /**
     * Every entry in the default SharedPreferences is listed except the skipped keys. The rows
     * appear in whatever order the returned map iterates, and each value is shown through
     * toString.
     */
    private fun showPreferences() {
        val preferencesLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_preferencesLL)
        val preferencesTextDataList = ArrayList<Pair<String, Any>>()
        val preferences = PreferenceManager.getDefaultSharedPreferences(context).all
        for (mapEntry in preferences.entries) {
            // A continue inside this when skips the whole entry for the next loop pass. A key that
            // matches no branch falls through to the add below.
            when (mapEntry.key) {
                "aes_key" -> continue
                "PERSONALIZATION_DATA" -> continue
                "ENCRYPTION_SEED_VALUE_ENCODED" -> continue
                "iv" -> continue
                "salt" -> continue
                "Adobe Marketing Cloud Id" -> continue
            }
            preferencesTextDataList.add(Pair(mapEntry.key, mapEntry.value.toString()))
        }
        addKeyValueRows(preferencesLinearLayout, preferencesTextDataList)
    }

    /**
     * Each key is read with a default of false, so a key never written shows as off. Every row
     * gets a switch that writes back to the same key.
     */
    private fun showToggles() {
        val togglesLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_toggleLL)
        val toggleTextDataList = ArrayList<Pair<String, Boolean>>()
        toggleTextDataList.add(Pair("hasDismissedIconChangeDialog", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hasDismissedIconChangeDialog", false)))
        toggleTextDataList.add(Pair("batteryOptimizationDialogShown", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("batteryOptimizationDialogShown", false)))
        toggleTextDataList.add(Pair("phoneCallPermissionDialogShown", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("phoneCallPermissionDialogShown", false)))
        toggleTextDataList.add(Pair("clickedSeeDetailsOnPolicyDiscountBanner", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clickedSeeDetailsOnPolicyDiscountBanner", false)))
        toggleTextDataList.add(Pair("scoreNotificationAlreadySent", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("scoreNotificationAlreadySent", false)))
        toggleTextDataList.add(Pair("clickedSeeYourScoreButton", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clickedSeeYourScoreButton", false)))
        toggleTextDataList.add(Pair("hasDismissedRoutelyNameChangeCard", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hasDismissedRoutelyNameChangeCard", false)))
        toggleTextDataList.add(Pair("hasDismissedFirstTripCard", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hasDismissedFirstTripCard", false)))
        toggleTextDataList.add(Pair("displayDalneRenEarnedReadyCard", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("displayDalneRenEarnedReadyCard", false)))
        toggleTextDataList.add(Pair("displayDalneRenChangedReadyCard", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("displayDalneRenChangedReadyCard", false)))
        toggleTextDataList.add(Pair("isConfigurationJsonFileDownloaded", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isConfigurationJsonFileDownloaded", false)))
        toggleTextDataList.add(Pair("isTosHtmlFileDownloaded", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isTosHtmlFileDownloaded", false)))
        toggleTextDataList.add(Pair("isAllImageAssetsDownloaded", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAllImageAssetsDownloaded", false)))
        toggleTextDataList.add(Pair("isAnAttemptMadeToDownloadImageAssets", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAnAttemptMadeToDownloadImageAssets", false)))
        toggleTextDataList.add(Pair("isExistingUser", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isExistingUser", false)))
        toggleTextDataList.add(Pair("hasTakenTrip", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hasTakenTrip", false)))
        toggleTextDataList.add(Pair("locationPermission", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("locationPermission", false)))
        toggleTextDataList.add(Pair("activityRecognitionPermission", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("activityRecognitionPermission", false)))
        toggleTextDataList.add(Pair("phoneStatePermission", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("phoneStatePermission", false)))
        addToggleRows(togglesLinearLayout, toggleTextDataList)
    }

    /**
     * On success the configuration file is read from internal assets and pretty-printed into a new
     * TextView. On failure a fixed message is added instead. Either way, the view is added inside
     * the callback.
     */
    private fun showPersonalizationConfig() {
        val configLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_personalizationLL)
        val personalizationManager = PersonalizationManager(InformationType.CONFIGURATION)
        personalizationManager.requestConfiguration({
            val textView = TextView(context)
            // The JSON is parsed and then serialized again with pretty printing. The result has
            // indented, multi-line output however compact the stored file is.
            val output = GsonBuilder().setPrettyPrinting().create().toJson(JsonParser().parse(java.io.File(app.format.AssetCopier().getInternalAssetsPath(), InformationType.CONFIGURATION.fileName).readText()))
            textView.text = output
            configLinearLayout.addView(textView)
        }, {
            val textView = TextView(context)
            textView.text = "JSON not retrieved correctly"
            configLinearLayout.addView(textView)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun addKeyValueRows(linearLayout: LinearLayout, textDataList: ArrayList<Pair<String, Any>>) {
        for (data in textDataList) {
            linearLayout.addView(createKeyValueRow(data.first, data.second.toString()))
        }
    }

    private fun addToggleRows(linearLayout: LinearLayout, textDataList: ArrayList<Pair<String, Boolean>>) {
        for (data in textDataList) {
            linearLayout.addView(createToggleRow(data.first, data.second))
        }
    }

    /**
     * Inflating with a null parent drops the row root's own layout attributes. addView then gives
     * the row the LinearLayout's default layout parameters.
     */
    private fun createKeyValueRow(key: String, value: String): View {
        val row = layoutInflater.inflate(R.layout.key_value_pair, null)
        val keyTextView = row.findViewById<TextView>(R.id.keyValuePair_keyTV)
        val valueTextView = row.findViewById<TextView>(R.id.keyValuePair_valueTV)
        keyTextView.text = key
        valueTextView.text = value
        return row
    }

    /**
     * Changing the switch saves the new value to the same preference key at once. The preference
     * list above is not refreshed until the view is rebuilt.
     */
    private fun createToggleRow(key: String, value: Boolean): View {
        val row = layoutInflater.inflate(R.layout.title_toggle, null)
        val titleTextView = row.findViewById<TextView>(R.id.titleToggle_titleTV)
        val toggleSwitch = row.findViewById<Switch>(R.id.titleToggle_toggleSW)
        titleTextView.text = key
        // The checked state is set before the listener is attached. Loading a row's value
        // therefore does not trigger a preference write.
        toggleSwitch.isChecked = value
        toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
            editor.putBoolean(key, isChecked)
            // apply stores the value in memory right away and writes it to disk later in the
            // background.
            editor.apply()
        }
        return row
    }

    @SuppressLint("SetTextI18n")
    private fun showTrips() {
        val tripsLinearLayout = rootView.findViewById<LinearLayout>(R.id.debugActivity_tripsLL)
        val textDataList = ArrayList<Pair<String, Any>>()
        val tripDatabaseStore = TripDatabaseStore()
        // The total count uses the full list. take keeps the first maxListedTrips entries in the
        // store's order, so that order decides which trips get details.
        var trips = tripDatabaseStore.completedTrips
        val eventStore = EventStore()
        textDataList.add(Pair("Total Trip Count", trips.size))
        textDataList.add(Pair("Details below for last ", maxListedTrips))
        if (trips.size > maxListedTrips) {
            trips = trips.take(maxListedTrips)
        }
        for (trip in trips) {
            textDataList.add(Pair("Trip ID", trip.tripId))
            textDataList.add(Pair("Trip type", trip.tripType.apiValue ?: ""))
            textDataList.add(Pair("Start", (trip.startTime ?: "") + '\n' + (trip.startLocName ?: "")))
            textDataList.add(Pair("End", (trip.endTime ?: "") + '\n' + (trip.endLocName ?: "")))
            textDataList.add(Pair("Distance", trip.distance.toString()))
            textDataList.add(Pair("Trip End Reason", describeTripEndReason(trip.tripEndReason)))
            // Events are fetched per listed trip, so building the section makes one store call for
            // each of up to 25 trips.
            val eventsList = eventStore.getTripEvents(trip.tripId) as ArrayList<DEMEventInfo>
            // event types: 1 braking, 3 speeding, 102/105/106 phone use
            val hardBrakingCount = countEventsOfType(eventsList, 1)
            val speedingCount = countEventsOfType(eventsList, 3)
            val phoneInteractionCount = (countEventsOfType(eventsList, 102)
                    + countEventsOfType(eventsList, 105)
                    + countEventsOfType(eventsList, 106))
            textDataList.add(Pair("Events", "Brake($hardBrakingCount) Speed($speedingCount) Phone($phoneInteractionCount)"))
            textDataList.add(Pair("-----------", "-----------"))
            // A separator row and a blank row close each trip block, so blocks stay apart in the
            // single list.
            textDataList.add(Pair("", ""))
        }
        addKeyValueRows(tripsLinearLayout, textDataList)
    }

    /**
     * LocalBroadcastManager delivers this action only to receivers registered with it in the same
     * process.
     */
    private fun broadcastMyDalneRenAction() {
        val actionMyDalneRen = Intent("com.selrator.garladex.action.ACTION_MY_DEDUCTIBLE_REWARD")
        LocalBroadcastManager.getInstance(GarlaDexApp.instance).sendBroadcast(actionMyDalneRen)
    }
    //endregion

    //region helpers
    private fun countEventsOfType(eventList: ArrayList<DEMEventInfo>, eventType: Int): Int {
        // This is a linear scan. An empty list or a type no event has gives 0.
        var count = 0
        for (info in eventList) {
            if (info.eventType == eventType) {
                count++
            }
        }
        return count
    }

    /**
     * For the 15 listed codes this is the inverse of tripEndReasonCode. 12 gives
     * TRIP_STOPPED_BY_USER, while -1 and unlisted values such as 6 give UNKNOWN.
     */
    private fun describeTripEndReason(reason: Int): String {
        return when (reason) {
            0 -> "BATTERY_LOW"
            1 -> "LOCATION_DISABLED"
            2 -> "APP_KILLED_BY_USER"
            3 -> "SPEED_BELOW_MINIMUM"
            4 -> "DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG"
            5 -> "SYSTEM_TIME_CHANGE_INTERRUPT"
            7 -> "LOCATION_INTERRUPT"
            12 -> "TRIP_STOPPED_BY_USER"
            8 -> "TRIP_SNOOZED"
            10 -> "MAX_TRIP_DISTANCE_OR_TIME_REACHED"
            13 -> "AIR_PLANE_MOTION_DETECTED_AUTO"
            23 -> "AIR_PLANE_MOTION_DETECTED_MANUAL"
            41 -> "OUT_OF_STORAGE_MEMORY"
            14 -> "NON_DRIVING_ACTIVITY"
            16 -> "UNSUPPORTED_LOCATION_MODE"
            else -> unknownLabel
        }
    }

    /**
     * "UNKNOWN" maps to -1. Any other unlisted label falls to 0, the same code as BATTERY_LOW, so
     * the two cannot be told apart afterward.
     */
    private fun tripEndReasonCode(label: String): Int {
        return when (label) {
            "BATTERY_LOW" -> 0
            "LOCATION_DISABLED" -> 1
            "APP_KILLED_BY_USER" -> 2
            "SPEED_BELOW_MINIMUM" -> 3
            "DISTANCE_BETWEEN_UPDATE_IS_VERY_LONG" -> 4
            "SYSTEM_TIME_CHANGE_INTERRUPT" -> 5
            "LOCATION_INTERRUPT" -> 7
            "TRIP_STOPPED_BY_USER" -> 12
            "TRIP_SNOOZED" -> 8
            "MAX_TRIP_DISTANCE_OR_TIME_REACHED" -> 10
            "AIR_PLANE_MOTION_DETECTED_AUTO" -> 13
            "AIR_PLANE_MOTION_DETECTED_MANUAL" -> 23
            "OUT_OF_STORAGE_MEMORY" -> 41
            "NON_DRIVING_ACTIVITY" -> 14
            "UNSUPPORTED_LOCATION_MODE" -> 16
            "UNKNOWN" -> -1
            else -> 0
        }
    }

    /**
     * requireContext throws if the fragment is detached. This is called during onCreateView, when
     * it is attached.
     */
    private fun isBatteryUnrestricted(): Boolean {
        val packageName = requireContext().packageName
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }

    private fun setDefaultTripDate() {
        // The date is formatted in the default time zone and locale, in the same pattern
        // isValidDate checks.
        val dateFormatter = SimpleDateFormat(dateFormat)
        val dateString = dateFormatter.format(Date())
        tripDateField!!.setText(dateString)
    }

    private fun setDefaultTripTime() {
        val timeFormatter = SimpleDateFormat("HH:mm:ss")
        val currentTime = timeFormatter.format(Date())
        // A current time of "14:05:33" is kept as is, while "23:57:12" becomes "23:54:00". A
        // freshly opened form therefore always passes the cutoff check.
        val safeTime = if (isBeforeCutoff(currentTime)) currentTime else "${cutoffHour}:${cutoffMinute}:00"
        tripTimeField!!.setText(safeTime)
    }

    /**
     * Expects "HH:mm:ss" fields split by colons; a one-digit hour is read too. Only hour 23 with
     * minutes over 54 fails: "23:55:10" is false, while "23:54:59" and "22:59:00" are true. A
     * string without colons or with non-numeric hour or minute throws.
     */
    private fun isBeforeCutoff(time: String): Boolean {
        val parts = time.split(":")
        val hour = parts[0]
        if (hour.toInt() == cutoffHour) {
            val minute = parts[1]
            if (minute.toInt() > cutoffMinute) return false
        }
        return true
    }

    /**
     * A null date returns false before parsing. A parse failure prints its stack trace and returns
     * false, with no exception thrown to the caller.
     */
    private fun isValidDate(dateToValidate: String?, dateFormat: String?): Boolean {
        if (dateToValidate == null) return false
        val sdf = SimpleDateFormat(dateFormat)
        // With leniency off, out-of-range fields such as month 13 or hour 25 fail to parse instead
        // of rolling over.
        sdf.isLenient = false
        try {
            val date = sdf.parse(dateToValidate)
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * && short-circuits, so isBeforeCutoff runs only on strings that already parsed as "HH:mm:ss".
     * Malformed input therefore never reaches its throwing split and toInt calls. "23:55:00"
     * parses but fails the cutoff.
     */
    private fun isValidTime(timeToValidate: String): Boolean {
        return isValidDate(timeToValidate, "HH:mm:ss") && isBeforeCutoff(timeToValidate)
    }

    /**
     * The day offset is applied to the given date, and the result uses the given pattern.
     */
    private fun formatDateOffset(date: Date, days: Int, format: String): String {
        val dateFormat1 = SimpleDateFormat(format)
        val currentDate = dateFormat1.format(Date())
        println(currentDate)

        val cal = Calendar.getInstance()
        cal.time = date
        // Calendar.DATE addition carries across month and year boundaries. Negative values move
        // the date backward.
        cal.add(Calendar.DATE, days)
        return dateFormat1.format(cal.time)
    }

    /**
     * Nothing happens when the fragment has no view or no context, for example after its view is
     * destroyed.
     */
    private fun hideKeyboardFor(fragment: Fragment) {
        val view = fragment.view
        if (view != null) {
            val context = fragment.context
            if (context != null) {
                hideKeyboard(context, view)
            }
        }
    }

    private fun hideKeyboard(context: Context, view: View) {
        // The window token of the fragment's root view names the window whose soft keyboard is
        // closed. Flag 0 means no extra conditions.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    //endregion

    //region cache
    fun clearViewCache() {
        // Only the map's entries are removed, and the map object itself is kept.
        viewCache.clear()
    }
    //endregion

    //region injection
    private fun injectDependencies() {
        // A session component is built from the application component with this fragment passed
        // in, then used to inject it.
        val appComponent = GarlaDexApp.instance.appComponent
        val debugFragmentComponent = appComponent.buildSessionComponent(this)
        // inject fills the @Inject field presenter. This runs on every onViewCreated, so the
        // presenter is reassigned each time the view is created.
        debugFragmentComponent.inject(this)
    }
    //endregion
}
