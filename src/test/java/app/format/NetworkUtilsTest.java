/*
 * Checks that NetworkUtils.isNetworkAvailable counts only a connected active network, using the
 * Robolectric shadow of ConnectivityManager to set that network. setActiveNetwork installs a Wi-Fi
 * NetworkInfo in the given detailed state, with the coarse state matched to it.
 */
package app.format;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private static void setActiveNetwork(Context context, NetworkInfo.DetailedState state) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING));
    }

    @Test
    public void onlyAnEstablishedConnectionCountsAsAvailable() {
        Context context = RuntimeEnvironment.getApplication();
        setActiveNetwork(context, NetworkInfo.DetailedState.CONNECTED);
        assertTrue(NetworkUtils.isNetworkAvailable(context));

        setActiveNetwork(context, NetworkInfo.DetailedState.CONNECTING);
        assertFalse(NetworkUtils.isNetworkAvailable(context));

        // No active network at all must also count as unavailable.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }
}
