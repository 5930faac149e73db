/*
 * Shadows GoogleApiAvailability so that its availability check returns SUCCESS exactly when the
 * package manager knows the Play services package, and SERVICE_MISSING otherwise. No version is
 * compared.
 */
package host;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's Google Play services as Robolectric, the app's host here, lacks them: they count as
 * available when the device has the services' package installed, and as missing otherwise.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // The one-argument form passes a minimum of 0, so both forms give the same answer.
        return isGooglePlayServicesAvailable(context, 0);
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        try {
            // A test makes the services present by installing a package of this name in the shadow
            // package manager.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
