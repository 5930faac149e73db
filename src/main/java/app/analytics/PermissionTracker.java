/*
 * Reports location-permission analytics and an activation event. Callers pass the permissions
 * being requested to checkPermissions, which records a prompt view for fine location. They pass
 * each grant result to handlePermissionResult, which records an allow or a deny. Both methods
 * ignore every other permission. The activation event carries a timestamp fixed once, when the
 * class is initialized.
 */
package app.analytics;

import android.Manifest;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class PermissionTracker {

    static String launchDateText;
    static SimpleDateFormat df;
    static Date launchDate;

    static {
        // The timestamp is formatted once at class initialization, so every activation event sends
        // the same text: the load time, not the time of the call.
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sZ", Locale.US);
        launchDate = new Date();
        launchDateText = df.format(launchDate);
    }

    private static void trackAllowLocation() {

        String lPageName = "/GarlaDex_App/Tutorial/SetUpPermissions/Overlay/LocationPermission";
        AnalyticsTracker.INSTANCE.trackLinkWithProps(lPageName, "AllowLocationPermission", "Allow Location Permission", "ActionContext");
    }

    private static void trackDenyLocation() {

        String lPageName = "/GarlaDex_App/Tutorial/SetUpPermissions/Overlay/LocationPermission";
        AnalyticsTracker.INSTANCE.trackLinkWithProps(lPageName, "DenyLocationPermission", "Deny Location Permission", "ActionContext");
    }

    private static void trackPermissionPrompt() {

        String lPageName = "/GarlaDex_App/Tutorial/SetUpPermissions/Overlay/LocationPermission";
        AnalyticsTracker.INSTANCE.trackAction(lPageName, "PageViewContext");
    }

    public static void trackActivationComplete() {

        Hashtable<String, Object> hashtable = new Hashtable<>();
        // Keys are analytics variable and event names; event entries are flagged by storing their
        // own name as the value.
        hashtable.put("eVar206", "GarlaDexApp | Activation");
        hashtable.put("event228", "event228");
        hashtable.put("eVar103", launchDateText);
        hashtable.put("eVar225", "ActiveUser-Yes");

        AnalyticsTracker.INSTANCE.track(hashtable, "Route Report Activation Complete", "ActionContext");
    }

    public static void checkPermissions(String[] permissions) {

        // Each entry is checked on its own; a null array throws NullPointerException at the length
        // read.
        for (int i = 0; i < permissions.length; ++i) {

            checkLocationPermission(permissions[i]);
        }
    }

    public static void handlePermissionResult(String permission, int result) {

        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

            // Results other than denied or granted send nothing.
            if (result == PackageManager.PERMISSION_DENIED) {

                trackDenyLocation();
            }

            if (result == PackageManager.PERMISSION_GRANTED) {

                trackAllowLocation();
            }
        }
    }

    private static void checkLocationPermission(String permission) {

        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {

            trackPermissionPrompt();
        }
    }
}
