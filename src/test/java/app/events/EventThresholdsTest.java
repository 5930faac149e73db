/*
 * Tests the braking, acceleration and corroborated speeding processors at the thresholds of a
 * default engine configuration. The processors get a proxy ReceiverContext, which hands them the
 * built Storage and records the type of each SpeedEvent they report. run feeds them location
 * samples at a fixed spacing and returns the types reported during that run.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import com.selrator.coreEngine.configuration.DEMConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.config.Storage;
import app.location.LocationSample2;
import app.sensor3.ReceiverContext;
import trip.BroadcastActions;

/**
 * The braking and acceleration rules at the engine's default thresholds: 3.17 m/s² between the
 * first and third fix of four, taken only when they are at most 10 s apart. Speeding at the default
 * limit (80 mph over four fixes) that the distance between its fixes doesn't bear out is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class EventThresholdsTest {

    private final Storage storage = BroadcastActions.buildConfig(new DEMConfiguration());
    private final List<Integer> events = new ArrayList<>();
    /**
     * Any other method on the context returns false if its return type is boolean, and null
     * otherwise.
     */
    private final ReceiverContext context = (ReceiverContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ReceiverContext.class}, (proxy, method, args) -> {
                if (method.getName().equals("getStorage")) return storage;
                if (method.getName().equals("onEventOccurred")) events.add(((SpeedEvent) args[0]).getType());
                return method.getReturnType() == boolean.class ? false : null;
            });

    /** Events from fixes 11 m apart: speeds in m/s, seconds apart. */
    private List<Integer> run(EventProcessor processor, long seconds, float... speeds) {
        // Clears the list first, since all runs share it, so each result holds only that run's
        // events.
        events.clear();
        for (int i = 0; i < speeds.length; i++) {
            // Latitude grows by 1e-4 degree per sample, about 11 m, and both timestamps are i ×
            // seconds in ms, so sample 2 comes 2 × seconds after sample 0.
            processor.processLocationUpdate(new LocationSample2(41.88 + i * 1e-4, -87.63, speeds[i], 5f, 180.0, 0f, i * seconds * 1000, i * seconds * 1000));
        }
        return new ArrayList<>(events);
    }

    @Test
    public void brakingAndAccelerationAtTheirThresholds() {
        // From 15 to 8.5 m/s over 2 s is 3.25 m/s², above 3.17, which gives one event of type 2;
        // with 9 m/s it is 3.0 m/s² and nothing fires.
        assertEquals(List.of(2), run(new BrakingEventProcessor(context, "t"), 1, 15f, 12f, 8.5f, 8f));
        assertEquals(List.of(), run(new BrakingEventProcessor(context, "t"), 1, 15f, 12f, 9f, 8f));
        // From 45 to 2.5 m/s would be about 3.54 m/s², but the first and third samples are 12 s
        // apart, past the 10 s limit, so nothing fires.
        assertEquals(List.of(), run(new BrakingEventProcessor(context, "t"), 6, 45f, 20f, 2.5f, 2.5f));
        // From 2 to 8.5 m/s over 2 s is 3.25 m/s², giving type 4; from 2 to 8 m/s is 3.0 m/s²,
        // below the threshold.
        assertEquals(List.of(4), run(new AccelerationEventProcessor(context, "t"), 1, 2f, 5f, 8.5f, 9f));
        assertEquals(List.of(), run(new AccelerationEventProcessor(context, "t"), 1, 2f, 5f, 8f, 9f));
    }

    // An anomalous speeding episode (40 m/s over fixes 11 m and 1 s apart) doesn't keep a later one open at the end from being kept.
    @Test
    public void speedingAfterAnAnomalousEpisodeIsKeptAtTheEnd() {
        CorroboratedSpeedingProcessor processor = new CorroboratedSpeedingProcessor(context, "t");
        // 40 m/s is about 89.5 mph, above the 80 mph limit, yet nothing is reported during the
        // run; the 0 speed ends the first episode.
        assertEquals(List.of(), run(processor, 1, 40f, 40f, 40f, 40f, 0f, 40f, 40f, 40f, 40f));
        // Closes the episode still open after the last sample, which is expected to add one event
        // to the shared list.
        processor.finish();
        assertEquals(List.of(10401), events);
    }
}
