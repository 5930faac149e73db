/*
 * Builds Adobe Mobile analytics context maps and sends them as actions, timed-action starts or
 * page states. The public entry points fill caller-specific props and then call track, which adds
 * prop75 and prop70. trackWithContext then adds the shared channel, currency, server and eVar90
 * keys, plus a combined prop14 when both prop12 and prop13 are present. Finally dispatchByType
 * chooses the Analytics call from the trackingType string. Debug builds stop before anything is
 * sent, and lifecycle collection reuses the same shared keys.
 */
package app.analytics

import android.app.Activity
import com.adobe.mobile.Analytics
import com.adobe.mobile.Config
import com.selrator.garladex.base.GarlaDexApp
import log.Logger
import trigger.DebugFlags
import java.util.Hashtable

object AnalyticsTracker {
    /**
     * Runs after the public methods have filled the map, so any caller value for these four keys
     * is replaced.
     */
    private fun setCommonContext(contextData: MutableMap<String, Any>) {
        contextData["ch"] = "mobile_app GarlaDex"
        contextData["cc"] = "USD"
        contextData["server"] = "arity GarlaDex mobile"
        contextData["eVar90"] = "app:arityroutereportapp"
    }

    private fun trackWithContext(contextData: MutableMap<String, Any>, actionName: String, trackingType: String) {
        setCommonContext(contextData)
        // trackLinkWithProps and putPropsAndTrack always set both props, so they always get
        // prop14; trackError and trackAction set neither, so they never do.
        if (contextData.containsKey("prop12") && contextData.containsKey("prop13")) {
            addCombinedPage(contextData)
        }
        dispatchByType(contextData, actionName, trackingType)
    }

    private fun addCombinedPage(contextData: MutableMap<String, Any>) {
        // Example: prop12 "Home" and prop13 "Tap" give prop14 "Home | Tap".
        contextData["prop14"] = contextData["prop12"].toString() + " | " + contextData["prop13"].toString()
    }

    private fun dispatchByType(contextData: MutableMap<String, Any>, actionName: String, trackingType: String) {
        if (DebugFlags.isDebugBuild) {
            Logger.log("Debug build: SiteCatalyst will not be sent")
            return
        }

        // A trackingType other than these three exact strings matches no branch, so nothing is
        // sent and no error is raised.
        when (trackingType) {
            "ActionContext" -> {
                logContextDebug(contextData)
                Analytics.trackAction(actionName, contextData)
            }
            "TimedActionStart" -> {
                logContextDebug(contextData)
                Analytics.trackTimedActionStart(actionName, contextData)
            }
            "PageViewContext" -> {
                // Page views also record the action name in eVar3, replacing any value the caller
                // put there.
                contextData["eVar3"] = actionName
                logContextDebug(contextData)
                Analytics.trackState(actionName, contextData)
            }
        }
    }

    private fun logContextDebug(contextData: Map<String, Any>) {
        if (!DebugFlags.isDebugBuild) {
            return
        }
        Logger.log("Hash table contents:")
        for ((key, value) in contextData) {
            Logger.logFormatted("Key: %s Value: %s", key, value.toString())
        }
    }

    val runState: String
        get() = if (GarlaDexApp.isInForeground()) {
            "Background"
        } else {
            "Foreground"
        }

    fun trackLinkWithProps(prop12Value: String, prop13Value: String, linkName: String, trackingType: String) {
        putPropsAndTrack(Hashtable<String, Any>(), prop12Value, prop13Value, linkName, trackingType)
    }

    fun putPropsAndTrack(contextData: MutableMap<String, Any>, prop12Value: String, prop13Value: String, linkName: String, trackingType: String) {
        contextData["prop12"] = prop12Value
        contextData["prop13"] = prop13Value
        track(contextData, linkName, trackingType)
    }

    fun trackError(errorCode: String, actionName: String, trackingType: String) {
        val contextData = Hashtable<String, Any>()
        contextData["prop29"] = errorCode
        track(contextData, actionName, trackingType)
    }

    fun trackAction(actionName: String, trackingType: String) {
        track(Hashtable<String, Any>(), actionName, trackingType)
    }

    /**
     * Changes the caller's map in place, and that same map object is what reaches the Analytics
     * call.
     */
    fun track(contextData: MutableMap<String, Any>, actionName: String, trackingType: String) {
        contextData["prop75"] = "GarlaDex_" + runState
        contextData["prop70"] = "app:arityroutereportapp"
        trackWithContext(contextData, actionName, trackingType)
    }

    /**
     * Lifecycle data carries only the shared keys, not prop70 or prop75.
     */
    fun collectLifecycle(activity: Activity) {
        val contextData = Hashtable<String, Any>()
        setCommonContext(contextData)
        Config.collectLifecycleData(activity, contextData)
    }

    fun pauseCollection() {
        Config.pauseCollectingLifecycleData()
    }
}
