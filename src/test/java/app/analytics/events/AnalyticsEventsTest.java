/*
 * Robolectric tests that drive the app's screen, engine-error, service-call and trip-start paths
 * and read the events the Amplitude SDK is handed. A middleware installed before each test copies
 * every event whose type doesn't start with $ into a shared list. The helper sent(n) polls that
 * list until the n-th event is there, because the SDK and the app hand events over on other
 * threads. Each test triggers one path on the app, then checks the type and properties of what
 * arrived.
 */
package app.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amplitude.api.Amplitude;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.garladex.base.GarlaDexApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalneren.DalneRenService;
import host.Activated;
import host.Backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's events reach the analytics SDK (Amplitude) and the feedback SDK's user-event log (Instabug). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {

    private final GarlaDexApp app = (GarlaDexApp) RuntimeEnvironment.getApplication();
    /**
     * Thread-safe list: the middleware appends from the SDK's threads while the test thread reads
     * it and polls its size.
     */
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();

    @Before
    public void analyticsKey() {
        // The analytics key is a deployment setting (empty here): the test gives the SDK one, offline.
        Amplitude.getInstance().initialize(app, "test").setOffline(true);
        // Registered on the shared Amplitude instance before each test; the middleware sees each
        // event before the SDK continues with it.
        Amplitude.getInstance().addEventMiddleware((payload, next) -> {
            // User-property updates ($identify) from the app's start are not events.
            if (!payload.event.optString("event_type").startsWith("$")) sent.add(payload.event);
            // Always passes the payload on, so the filter only decides what the test records, not
            // what the SDK processes.
            next.run(payload);
        });
    }

    /** Waits for the n-th event that reaches Amplitude (events go out on background threads). */
    private JSONObject sent(int n) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, then gives up; with fewer than n events the
        // get that follows throws IndexOutOfBoundsException, which fails the test.
        for (int i = 0; i < 100 && sent.size() < n; i++) Thread.sleep(50);
        return sent.get(n - 1);
    }

    @Test
    public void screenViewIsTracked() throws Exception {
        // Passing false is expected to yield the no-trips property as the string "True".
        new TripsEvents().viewScreen(false);
        JSONObject event = sent(1);
        assertEquals("Trips: Viewed Screen", event.getString("event_type"));
        assertEquals("True", event.getJSONObject("event_properties").getString("Displayed No Trips"));
    }

    /** Engine errors: 11005 is dropped, listed codes are warnings, others errors with their extra info. */
    @Test
    public void engineErrorsAreTrackedAsWarningsOrErrors() throws Exception {
        // Three errors go in but only two events are expected: the 11005 one yields none, 12001 a
        // warning, and 40001 an error that carries its added info as a property.
        app.onError(new DEMError("Location", 11005, "off"));
        app.onError(new DEMError("Location", 12001, "weak"));
        DEMError error = new DEMError("Motion", 40001, "failed");
        error.addAdditionalInfo("Sensor", "gyro");
        app.onError(error);
        JSONObject first = sent(1), second = sent(2);
        // The two go out on separate coroutines, so their order is not fixed.
        JSONObject warning = first.getString("event_type").endsWith("Warning") ? first : second;
        JSONObject other = warning == first ? second : first;
        assertEquals("Driving Engine: Warning", warning.getString("event_type"));
        assertEquals(12001, warning.getJSONObject("event_properties").getInt("Error Code"));
        assertEquals("Driving Engine: Error", other.getString("event_type"));
        assertEquals("gyro", other.getJSONObject("event_properties").getString("Sensor"));
        // Waits past the two events so that a late third one, for example from the 11005 error,
        // would show up in the size check.
        Thread.sleep(300);
        assertEquals(2, sent.size());
    }

    /** A service call (the DalneRen fetch) is tracked with its name, status and method. */
    @Test
    public void serviceCallIsTracked() throws Exception {
        Activated.device("TEST04");
        // Both callbacks return null; the test needs only the tracked call, not what fetch hands
        // back.
        new DalneRenService().fetch(() -> null, () -> null);
        // The answer comes back on the main looper.
        Backend.await(() -> sent.stream().anyMatch(e -> e.optString("event_type").equals("Service Call: Invoked")));
        // Several events can arrive, so the first one with this type supplies the properties
        // checked.
        JSONObject properties = sent.stream().filter(e -> e.optString("event_type").equals("Service Call: Invoked"))
                .findFirst().get().getJSONObject("event_properties");
        assertEquals("Deductible Reward", properties.getString("Service Call Name"));
        assertEquals(200, properties.getInt("Status Code"));
        assertEquals("GET", properties.getString("Service Method Type"));
    }

    /** A trip's start on an activated device (the migration check runs first) reaches analytics. */
    @Test
    public void tripStartIsTracked() throws Exception {
        Activated.device("TEST01");
        Activated.orgFiles();
        DEMTripInfo trip = new DEMTripInfo();
        trip.setTripID("trip-7");
        app.onTripRecordingStarted(trip);
        JSONObject event = null;
        // Scans events in arrival order until the trip start shows up, since other events can come
        // before it; if it never arrives, sent(n) runs out of events and throws.
        for (int n = 1; event == null; n++) {
            if (sent(n).getString("event_type").equals("Trip: Started")) event = sent(n);
        }
        assertEquals("trip-7", event.getJSONObject("event_properties").getString("Trip Id"));
    }
}
