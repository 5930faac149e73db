/*
 * Sends analytics events, log lines and user properties to Instabug and Amplitude. Collector
 * classes return key/value maps, and each entry is passed on to setUserProperty, which turns the
 * value into a string and writes it both as an Instabug user attribute and as an Amplitude
 * Identify. Event, log, service-call and property writes run in GlobalScope coroutines, so callers
 * return before anything is sent. Exceptions are caught inside each coroutine and passed to
 * ErrorLogger with a short label. reset clears Instabug's user, attributes, tags and logs.
 */
package app.analytics3

import android.content.Context
import com.selrator.garladex.base.GarlaDexApp
import com.selrator.garladex.model.TripSummaryCounts
import com.selrator.garladex.ui.home.helpers.model.Streaks
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import app.badges.BadgeMapBuilder
import app.prefs.AppPreferences
import app.log.LogLevel2
import com.instabug.library.logging.InstabugLog
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.instabug.library.Instabug
import app.collectors.AppStateCollector
import app.collectors.DeviceStateCollector
import app.collectors.UserDataCollector
import app.messaging.ErrorLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class EventTracker(private val context: Context) {
    companion object

    /**
     * A throw from the collector or while iterating skips the remaining entries. Errors raised
     * inside setUserProperty's own coroutine are caught there, not here.
     */
    private fun setUserArityIdentifiers() {
        try {
            val userIdentifiers = UserDataCollector().getUserIdentifiers()
            userIdentifiers.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("userArityIdentifiers", e)
        }
    }

    fun setAppState() {
        try {
            val appState = AppStateCollector().getAppState(context)

            appState.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("appState", e)
        }
    }

    private fun setDeviceState() {
        try {
            val deviceState = DeviceStateCollector().getDeviceState()

            deviceState.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("deviceState", e)
        }
    }

    /**
     * All five listed levels go to the same InstabugLog.d call, and any other level is dropped.
     */
    private fun logAtLevel(level: LogLevel2, message: String) {
        when (level) {
            LogLevel2.INFO -> InstabugLog.d(message)
            LogLevel2.DEBUG -> InstabugLog.d(message)
            LogLevel2.VERBOSE -> InstabugLog.d(message)
            LogLevel2.WARN -> InstabugLog.d(message)
            LogLevel2.ERROR -> InstabugLog.d(message)
            else -> Unit
        }
    }

    /**
     * Only Instabug state is cleared; the Amplitude user id set in setBaseValues is not touched
     * here.
     */
    fun reset() {
        Instabug.logoutUser()
        Instabug.clearAllUserAttributes()

        Instabug.resetTags()

        InstabugLog.clearLogs()
    }

    /**
     * Instabug is called first, so if it throws, the Amplitude event for that call is skipped and
     * only the error is logged.
     */
    fun trackEvent(event: String) {
        GlobalScope.launch {
            try {
                Instabug.logUserEvent(
                    event
                )
                // Save to Analytics
                Amplitude.getInstance().logEvent(event)
            } catch (e: Exception) {
                ErrorLogger().logError("event", e)
            }
        }
    }

    fun trackEventWithParams(event: String, map: Map<String, Any>) {
        GlobalScope.launch {
            try {

                // Example: event "Open" with map {a=1, b=x} gives log " - a:<1> - b:<x>", and
                // Instabug receives "Open.  - a:<1> - b:<x>" (two spaces, because log starts with
                // one).
                var log: String = ""

                val props: JSONObject = JSONObject()

                // Each key's value is looked up twice, once for the text and once for the JSON
                // props. The order of the pairs follows the map's own key order, which a hashMapOf
                // caller does not fix.
                map.keys.forEach {
                    log = log.plus(" - $it:<${map[it]}>")
                    props.put(it, map[it])
                }

                Instabug.logUserEvent(
                    "$event. $log"
                )
                // Save to Analytics
                Amplitude.getInstance().logEvent(event, props)

            } catch (e: Exception) {
                ErrorLogger().logError("event", e)
            }
        }
    }

    /**
     * Levels outside the five handled in logAtLevel are silently dropped inside the coroutine.
     */
    fun log(level: LogLevel2, message: String) {
        GlobalScope.launch {
            try {
                logAtLevel(level, message)
            } catch (e: Exception) {
                ErrorLogger().logError("log", e)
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
                // The method type comes from GarlaDexApp.drivingSettings, and the result is passed
                // as the "Service Method Type" value.
                val methodType = GarlaDexApp.drivingSettings.methodName(servicesStringRequestModel.methodType)

                // Only exactly 200 counts as success. Any other code, 201 or 204 included, puts
                // the raw response into "Failure Details".
                val success = statusCode == 200

                val failureDetails = when (success) {
                    true -> "n/a"
                    else -> response
                }

                // trackEventWithParams launches its own coroutine, so the event is sent from a
                // second coroutine started inside this one.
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
                ErrorLogger().logError("serviceCall", e)
            }
        }
    }

    /**
     * Runs app state, device state, then identifiers, then sets the Amplitude user id. Each helper
     * catches its own errors, so a failure in one does not stop the later ones. The outer catch
     * mainly sees errors from the user-id step.
     */
    fun setBaseValues() {
        try {
            // set app state values
            setAppState()

            // set device state values
            setDeviceState()

            // set user arity identification
            setUserArityIdentifiers()

            Amplitude.getInstance().setUserId(AppPreferences.getUserId())
        } catch (e: Exception) {
            ErrorLogger().logError("setBaseValues", e)
        }
    }

    fun setGamificationBadges(firstTripDate: String) {
        try {
            // The first-trip date is passed through so the badge map builder can derive its values
            // from it along with the loaded badges.
            val badges = app.badges.BadgeManager().loadBadges()
            val badgeValues = BadgeMapBuilder().buildBadgeMap(badges, firstTripDate)

            badgeValues.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("setGamificationBadges", e)
        }
    }

    fun setStreaks(streaks: Streaks) {
        try {
            val streaksValues = UserDataCollector().getStreaks(streaks)

            streaksValues.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("setStreaks", e)
        }
    }

    fun setUserDalneRen() {
        try {
            val dalneRen = UserDataCollector().getDalneRen()

            dalneRen.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("setUserDalneRen", e)
        }
    }

    fun setUserScores() {
        try {
            val scores = UserDataCollector().getScores()

            scores.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("setUserScores", e)
        }
    }

    fun setUserTripsSummary() {
        try {
            val scores = UserDataCollector().getTripsSummary()

            scores.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("setUserTripsSummary", e)
        }
    }

    /**
     * Writes six fixed "Trips: …" keys. Each value is stringified by setUserProperty, and the keys
     * are not checked against any set elsewhere.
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
            ErrorLogger().logError("setUserTripsSummary", e)
        }
    }

    fun setSignUpDates() {
        try {
            val signUpDates = UserDataCollector().getSignUpDates(context)

            signUpDates.forEach {
                setUserProperty(it.key, it.value)
            }
        } catch (e: Exception) {
            ErrorLogger().logError("setSignUpDates", e)
        }
    }

    /**
     * Each call starts its own coroutine. When a loop sets many properties, the order in which
     * they reach Instabug and Amplitude is not guaranteed.
     */
    fun setUserProperty(key: String, value: Any) {
        GlobalScope.launch {
            try {
                // The same string goes to both services. For example, 3 becomes "3" and true
                // becomes "true".
                val valueString = value.toString()
                Instabug.setUserAttribute(key, valueString)

                val identify = Identify().set(key, valueString)
                Amplitude.getInstance().identify(identify)
            } catch (e: Exception) {
                ErrorLogger().logError("userProperties", e)
            }
        }
    }
}
