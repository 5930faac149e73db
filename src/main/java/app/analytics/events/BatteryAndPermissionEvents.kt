/*
 * Reports analytics for the battery optimization and permission screens through GarlaDexApp.
 * Screen views and simple taps send fixed event names. Dialog results and enable taps first map an
 * Android permission string to an event name. A Boolean or grant result becomes an "Action"
 * parameter of "Allow" or "Deny", and then the event is sent.
 */
package app.analytics.events

import android.content.pm.PackageManager
import com.selrator.garladex.base.GarlaDexApp

class BatteryAndPermissionEvents {
    fun viewBatteryOptimizationScreen() {
        GarlaDexApp.trackEvent("Battery Optimization: Viewed Screen")
    }

    /**
     * The Boolean becomes the "Action" parameter via batteryOptimizationPair: true sends "Allow"
     * and false sends "Deny".
     */
    fun tapBatteryOptimizationAction(batteryOptimization: Boolean) {
        GarlaDexApp.trackEventWithParams(
            "Battery Optimization: Tapped Action",
            hashMapOf(batteryOptimizationPair(batteryOptimization))
        )
    }

    fun viewPermissionGetStartedScreen() {
        GarlaDexApp.trackEvent("Permission Get Started: Viewed Screen")
    }

    fun tapPermissionGetStartedContinue() {
        GarlaDexApp.trackEvent("Permission Get Started: Tapped Continue")
    }

    fun viewPhoneScreen() {
        GarlaDexApp.trackEvent("Permission Phone: Viewed Screen")
    }

    fun viewNotificationScreen() {
        GarlaDexApp.trackEvent("Permission Notification: Viewed Screen")
    }

    fun viewLocationScreen() {
        GarlaDexApp.trackEvent("Permission Location: Viewed Screen")
    }

    fun viewBackgroundLocationScreen() {
        GarlaDexApp.trackEvent("Permission Background Location: Viewed Screen")
    }

    fun tapBackgroundLocationDoThisLater() {
        GarlaDexApp.trackEvent("Permission Background Location: Tapped Do This Later")
    }

    fun tapBackgroundLocationGoToAppInfo() {
        GarlaDexApp.trackEvent("Permission Background Location: Tapped Go To App Info")
    }

    fun viewPhysicalActivityScreen() {
        GarlaDexApp.trackEvent("Permission Physical Activity: Viewed Screen")
    }

    /**
     * The event name comes from permissionDialogEvent and the parameter from permissionResultPair.
     * For example, ACCESS_FINE_LOCATION with PERMISSION_GRANTED sends "Permission Location Dialog:
     * Tapped Action" with Action=Allow.
     */
    fun onPermissionResult(permission: String, permissionResult: Int) {
        GarlaDexApp.trackEventWithParams(
            permissionDialogEvent(permission),
            hashMapOf(permissionResultPair(permissionResult))
        )
    }

    fun onPermissionEnable(permission: String) {
        GarlaDexApp.trackEvent(permissionEnableEvent(permission))
    }

    fun batteryOptimizationPair(batteryOptimization: Boolean): Pair<String, Any> {
        return if (batteryOptimization) {
            "Action" to "Allow"
        } else {
            "Action" to "Deny"
        }
    }

    fun permissionResultPair(permissionResult: Int): Pair<String, Any> {
        // Only PERMISSION_GRANTED counts as Allow; PERMISSION_DENIED or any other int is reported
        // as Deny.
        return if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            "Action" to "Allow"
        } else {
            "Action" to "Deny"
        }
    }

    fun permissionDialogEvent(permission: String): String {
        // Four permissions have their own names, and any other string falls to the phone dialog
        // name. The notification entry has no "Dialog" in its name, unlike the other three.
        return when (permission) {
            android.Manifest.permission.POST_NOTIFICATIONS -> {
                "Permission Notification: Tapped Action"
            }
            android.Manifest.permission.ACCESS_FINE_LOCATION -> {
                "Permission Location Dialog: Tapped Action"
            }
            android.Manifest.permission.ACTIVITY_RECOGNITION -> {
                "Permission Physical Activity Dialog: Tapped Action"
            }
            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                "Permission Background Location Dialog: Tapped Action"
            }
            else -> {
                "Permission Phone Dialog: Tapped Action"
            }
        }
    }

    fun permissionEnableEvent(permission: String): String {
        // Only physical activity and fine location have their own enable names. Every other
        // permission, notification and background location included, is reported as the phone
        // enable event.
        return when (permission) {
            android.Manifest.permission.ACTIVITY_RECOGNITION -> {
                "Permission Physical Activity: Tapped Enable"
            }
            android.Manifest.permission.ACCESS_FINE_LOCATION -> {
                "Permission Location: Tapped Enable"
            }
            else -> {
                "Permission Phone: Tapped Enable"
            }
        }
    }
}
