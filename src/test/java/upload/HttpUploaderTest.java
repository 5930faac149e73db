/*
 * Posts requests through HttpUploader to the backend's engine URL, reads the status from
 * RequestEvent.getVersion and the flag's enabled state, and counts how often the backend logged
 * each path to see retries. 200, 400, 413 and 401 must be sent once, while a 404 is sent as many
 * times as the retry count. The 401 case comes last because it turns sending off in DataStore2.
 */
package upload;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;
import app.storage2.DataStore2;
import host.Backend;

import org.junit.Test;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The engine's upload request against the backend stand-in: the answer codes and the retry rules. */
// The component on its own: GarlaDexApp.onCreate starts the engine and the remote log itself.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class HttpUploaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String url = Backend.ENGINE_URL + "/";

    /**
     * Every request is a TRIP_SUMMARY POST with retry count 3 and a userId header; a null token
     * leaves out the Authorization header, which the backend answers with 401.
     */
    private RequestEvent post(String path, String token, byte[] body) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("userId", "u1");
        if (token != null) headers.put("Authorization", "Bearer " + token);
        HashMap<String, String> json = new HashMap<>();
        json.put("Content-Type", "application/json");
        return new HttpUploader().executeRequest(new HttpRequest.RequestBuilder(RequestTypes.PayloadType.TRIP_SUMMARY,
                RequestTypes.HttpMethod.POST, headers, json, body, null, false, url + path).setRetryCount(3).build(), context);
    }

    /**
     * Splitting on the quoted path with limit -1 keeps trailing empty pieces, so n occurrences
     * always give n+1 pieces; a log with two matches splits into three, giving 2.
     */
    private int sent(String path) throws Exception {
        return Backend.received().split("\"/drivingbehavior/v3/" + path + "\"", -1).length - 1;
    }

    @Test
    public void finalAnswersAreSentOnceOthersRetried() throws Exception {
        // Robolectric keeps static fields between tests: the broadcast manager of an earlier app goes.
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Backend.start();
        Backend.trustTls();
        // Counts are taken relative to this, since the backend's log also holds requests from
        // earlier tests.
        int before = sent("data");
        RequestEvent ok = post("data", "t", "{\"tripId\":\"1\"}".getBytes());
        assertEquals(200, ok.getVersion());
        assertTrue(ok.getFlag().isEnabled());
        assertEquals(400, post("data", "t", "[]".getBytes()).getVersion());
        // 600 KiB of spaces, 614400 bytes, is enough for the backend to answer 413.
        byte[] big = new byte[600 * 1024];
        Arrays.fill(big, (byte) ' ');
        RequestEvent tooLarge = post("data", "t", big);
        assertEquals(413, tooLarge.getVersion());
        assertFalse(tooLarge.getFlag().isEnabled());
        // Three requests so far, the 200, the 400 and the 413, each sent once.
        assertEquals(before + 3, sent("data"));

        // Any other failure is sent again, up to the request's retry count.
        int missing = sent("nowhere");
        assertEquals(404, post("nowhere", "t", "{}".getBytes()).getVersion());
        // A retry count of 3 gives three sends in total for the 404.
        assertEquals(missing + 3, sent("nowhere"));

        // 401: sent once; the 401 broadcast turns sending off and reports the token error once.
        assertEquals(401, post("data", null, "{}".getBytes()).getVersion());
        // The 401 broadcast is handled on the main looper, which is idled before DataStore2 is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 4, sent("data"));
        assertFalse(DataStore2.isNetworkControllerState(context));
        assertTrue(DataStore2.isNetworkDemErrorState(context));
    }
}
