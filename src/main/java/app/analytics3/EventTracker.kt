package app.analytics3

import android.content.Context
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.TripSummaryCounts
import com.selrator.garladex.ui.home.helpers.model.Streaks
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import app.badges.BadgeMapBuilder
import app.prefs.AppPreferences
import app.logmodel.LogLevel
import app.logger.Logger
import r2.a_2
import r2.Identify
import app.context.AppContextHolder
import app.collectors.AppStateCollector
import app.collectors.DeviceStateCollector
import app.collectors.ErrorLogger
import app.collectors.UserDataCollector
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Forwards app, device, user and trip data as analytics user properties and events. Each public
 * method catches its own exceptions and reports them to ErrorLogger, so a tracking failure never
 * reaches the caller.
 */
class EventTracker(private val context: Context) {
    companion object

    /**
     * Every identifier pair becomes one user property, and a failure while collecting skips them
     * all.
     */
    private fun setUserArityIdentifiers() {
        try {
            val userIdentifiers = UserDataCollector().getUserIdentifiers()
            userIdentifiers.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("userArityIdentifiers", e)
        }
    }

    fun setAppState() {
        try {
            val appState = AppStateCollector().getAppState(context)

            appState.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("appState", e)
        }
    }

    private fun setDeviceState() {
        try {
            val deviceState = DeviceStateCollector().getDeviceState()

            deviceState.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("deviceState", e)
        }
    }

    /**
     * All five listed levels go to the same Logger.log call, and any other level is dropped.
     */
    private fun logAtLevel(level: LogLevel, message: String) {
        when (level) {
            LogLevel.INFO -> Logger.log(message)
            LogLevel.DEBUG -> Logger.log(message)
            LogLevel.VERBOSE -> Logger.log(message)
            LogLevel.WARN -> Logger.log(message)
            LogLevel.ERROR -> Logger.log(message)
            else -> Unit
        }
    }

    /**
     * The user, the held data, the tag and the logger are all cleared, so values from a previous
     * user are not reused.
     */
    fun reset() {
        AppContextHolder.resetUser()
        AppContextHolder.resetData()

        AppContextHolder.setTag("")

        Logger.reset()
    }

    /**
     * The call returns at once because the work runs on GlobalScope, so events may be recorded
     * after the caller has moved on.
     */
    fun trackEvent(event: String) {
        GlobalScope.launch {
            try {
                AppContextHolder.logEvent(
                    event
                )
                // Save to Analytics
                a_2.a().C(event)
            } catch (e: Exception) {
                ErrorLogger().log("event", e)
            }
        }
    }

    fun trackEventWithParams(event: String, map: HashMap<String, Any>) {
        GlobalScope.launch {
            try {

                // The log text is built as " - key:<value>" segments, so {"a" to 1} gives "Event.
                // - a:<1>".
                var log: String = ""

                val props: JSONObject = JSONObject()

                // The same entries feed the readable log line and the JSON properties sent to
                // analytics.
                map.keys.forEach {
                    log = log.plus(" - $it:<${map[it]}>")
                    props.put(it, map[it])
                }

                AppContextHolder.logEvent(
                    "$event. $log"
                )
                // Save to Analytics
                a_2.a().D(event, props)

            } catch (e: Exception) {
                ErrorLogger().log("event", e)
            }
        }
    }

    fun log(level: LogLevel, message: String) {
        GlobalScope.launch {
            try {
                logAtLevel(level, message)
            } catch (e: Exception) {
                ErrorLogger().log("log", e)
            }
        }
    }

    fun trackServiceCall(
        serviceName: String,
        servicesStringRequestModel: ServicesStringRequestModel,
        statusCode: Int,
        response: String
    ) {
        GlobalScope.launch {
            try {
                // The method name comes from the shared driving settings, so a request type maps
                // to a plain verb such as "GET".
                val methodType = GarlaDexApp.drivingSettings.methodName(servicesStringRequestModel.methodType)

                // Only 200 counts as success, so any other code, 201 or 204 included, stores the
                // full response as failure details.
                val success = statusCode == 200

                val failureDetails = when (success) {
                    true -> "n/a"
                    else -> response
                }

                // The nested call starts its own coroutine, so an error raised inside it is logged
                // as "event" rather than "serviceCall".
                trackEventWithParams(
                    "Service Call: Invoked",
                    hashMapOf<String, Any>(
                        "Service Call Name" to serviceName,
                        "Status Code" to statusCode,
                        "Service Method Type" to methodType,
                        "URL" to servicesStringRequestModel.url,
                        "Service Request" to servicesStringRequestModel.bodyJson,
                        "Service Request" to servicesStringRequestModel.bodyJson,
                        "Service Response" to response,
                        "Failure Details" to failureDetails
                    )
                )
            } catch (e: Exception) {
                ErrorLogger().log("serviceCall", e)
            }
        }
    }

    /**
     * Each setter catches its own errors, so a failure in one does not stop the next or the user
     * id call.
     */
    fun setBaseValues() {
        try {
            // set app state values
            setAppState()

            // set device state values
            setDeviceState()

            // set user arity identification
            setUserArityIdentifiers()

            a_2.a().Y(AppPreferences.userId)
        } catch (e: Exception) {
            ErrorLogger().log("setBaseValues", e)
        }
    }

    fun setGamificationBadges(firstTripDate: String) {
        try {
            val badges = app.badges.BadgeManager().loadBadges()
            val badgeValues = BadgeMapBuilder().build(badges, firstTripDate)

            badgeValues.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("setGamificationBadges", e)
        }
    }

    fun setStreaks(streaks: Streaks) {
        try {
            val streaksValues = UserDataCollector().getStreaks(streaks)

            streaksValues.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("setStreaks", e)
        }
    }

    fun setUserDalneRen() {
        try {
            val dalneRen = UserDataCollector().getDalneRen()

            dalneRen.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("setUserDalneRen", e)
        }
    }

    fun setUserScores() {
        try {
            val scores = UserDataCollector().getScores()

            scores.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("setUserScores", e)
        }
    }

    fun setUserTripsSummary() {
        try {
            val scores = UserDataCollector().getTripsSummary()

            scores.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("setUserTripsSummary", e)
        }
    }

    /**
     * The keys are fixed strings, and each count is sent as its own user property.
     */
    fun setTripsSummaryCounts(tripSummaryCounts: TripSummaryCounts) {
        try {
            val totalTripsKey = "Trips: Count"
            setUserProperty(totalTripsKey, tripSummaryCounts.totalTrips)

            val totalMilesKey = "Trips: Miles"
            setUserProperty(totalMilesKey, tripSummaryCounts.totalMiles)

            val totalEventsKey = "Trips: Events"
            setUserProperty(totalEventsKey, tripSummaryCounts.totalEvents)

            val totalBreakingEventKey = "Trips: Braking Events"
            setUserProperty(totalBreakingEventKey, tripSummaryCounts.totalBreakingEvents)

            val totalDistractedDrivingKey = "Trips: Distracted Driving Events"
            setUserProperty(
                totalDistractedDrivingKey,
                tripSummaryCounts.totalDistractedDrivingEvents
            )

            val totalHighSpeedKey = "Trips: High Speed Events"
            setUserProperty(totalHighSpeedKey, tripSummaryCounts.totalHighSpeedEvents)
        } catch (e: Exception) {
            // Errors here use the same tag as setUserTripsSummary, so the log cannot tell the two
            // apart.
            ErrorLogger().log("setUserTripsSummary", e)
        }
    }

    fun setSignUpDates() {
        try {
            val signUpDates = UserDataCollector().getSignUpDates(context)

            signUpDates.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().log("setSignUpDates", e)
        }
    }

    /**
     * Values are sent as text from toString(), so a number such as 12.5 is stored as "12.5". Each
     * call runs in its own coroutine, so the order of writes is not guaranteed.
     */
    fun setUserProperty(key: String, value: Any) {
        GlobalScope.launch {
            try {
                val valueString = value.toString()
                AppContextHolder.setProperty(key, valueString)

                val identify = Identify().set(key, valueString)
                a_2.a().s(identify)
            } catch (e: Exception) {
                ErrorLogger().log("userProperties", e)
            }
        }
    }
}
