/*
 * Reports whether the active network is connected, using the ConnectivityManager system service.
 */
package app.format;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A class that performs common network checks.
 */

public class NetworkUtils {

    /*If network is available*/
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline instead of failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Having no active network also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

}
