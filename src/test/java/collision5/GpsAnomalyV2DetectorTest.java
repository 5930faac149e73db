/*
 * Checks the GPS anomaly score that GpsAnomalyV2Detector gives around a collision trigger time,
 * and the accuracy filter that drops fixes. fixes builds a made-up northbound track of one fix per
 * second. score runs the detector on that track with a default configuration, a null fourth
 * argument and an empty list. The assertions read each score as exactly 0 or 1.
 */
package collision5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.callback.Logger;
import app.location.LocationSample2;
import app.sensor2.GpsFix;
import collision3.DefaultCollisionConfiguration;
import errors.ErrorEvent;

/** GPS around a collision trigger is anomalous when it has too few fast fixes or jumps; coarse fixes are filtered. */
@RunWith(RobolectricTestRunner.class)
public class GpsAnomalyV2DetectorTest {

    /** One fix a second north, the first ones at 40 mph and the rest at 10 mph; fix 12 jumps aside. */
    static List<GpsFix> fixes(int count, int fast, double jumpMeters) {
        List<GpsFix> fixes = new ArrayList<>();
        double latitude = 41.88;
        for (int i = 0; i < count; i++) {
            float speed = i < fast ? 17.88f : 4.47f;
            // Speed in m/s divided by about 111195 m per degree turns one second of travel into
            // degrees of latitude. For example, 17.88 m/s (about 40 mph) moves about 0.000161° per
            // fix.
            latitude += speed / 111195.0;
            // The offset is added only to fix 12's own latitude, not to the running latitude. So
            // the track jumps jumpMeters aside at fix 12 and returns at fix 13.
            double lat = latitude + (i == 12 ? jumpMeters / 111195.0 : 0);
            // Timestamps are i * 1000 ms, so fix i is i seconds into the track. The fourth
            // argument is the accuracy the filter test varies, here a fine 5.
            fixes.add(new LocationSample2(lat, -87.63, speed, 5f, 180.0, 0f, i * 1000L, i * 1000L));
        }
        return fixes;
    }

    static float score(List<GpsFix> fixes, long triggerTime) {
        return new GpsAnomalyV2Detector().determineGpsAnomalyV2(fixes, triggerTime,
                new DefaultCollisionConfiguration(), null, new ArrayList<>());
    }

    @Test
    public void fewFastFixesOrAJumpAroundTheTriggerAreAnomalous() {
        // Cases: twenty fast fixes around 10 s score 0, and six slow fixes around 3 s score 1.
        // Seven fast fixes then slow ones still score 0, but the same track with a 200 m jump at
        // fix 12 scores 1.
        assertEquals(0, score(fixes(20, 20, 0), 10000), 0);
        assertEquals(1, score(fixes(6, 0, 0), 3000), 0);
        assertEquals(0, score(fixes(20, 7, 0), 10000), 0);
        assertEquals(1, score(fixes(20, 7, 200), 10000), 0);
    }

    @Test
    public void fixesWithoutOrWithCoarseAccuracyAreFiltered() {
        List<String> logged = new ArrayList<>();
        Logger logger = new Logger() {
            public void onEvent(boolean isBugReport, String prefBug, String message, String report) { logged.add(prefBug); }
            public void onMessage(String message) {}
            public void onComplete(ErrorEvent errorEvent) {}
            public void onRecord(String message, String mseg, String who) {}
        };
        AccuracyFilter filter = new AccuracyFilter();
        // An accuracy of 162.9 is kept, 163 is filtered, and 0 counts as having no accuracy and is
        // filtered too.
        assertFalse(filter.filterByAccuracy(new LocationSample2(41.88, -87.63, 10f, 162.9f, 0, 0f, 0, 0), logger));
        assertTrue(filter.filterByAccuracy(new LocationSample2(41.88, -87.63, 10f, 163f, 0, 0f, 0, 0), logger));
        assertTrue(filter.filterByAccuracy(new LocationSample2(41.88, -87.63, 10f, 0f, 0, 0f, 0, 0), logger));
        // The logger is called once for each filtered fix, so it logs the two rejected samples.
        assertEquals(2, logged.size());
    }
}
