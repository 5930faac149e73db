/*
 * Sends the collision config broadcast to a freshly set up engine. It expects in-range extras to
 * change the stored thresholds and an out-of-range one to leave its value as before.
 */
package com.selrator.coreEngine.driving;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.collision.config.CollisionConfigManager;
import app.collision.config.DrivingThresholds;

/** The config broadcast tunes the collision thresholds, each only within its accepted range. */
@RunWith(RobolectricTestRunner.class)
public class CollisionConfigBroadcastTest {

    @Test
    public void inRangeValuesAreAppliedAndOthersLeftAsTheyWere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears static singletons left by earlier tests, so the thresholds start from their
        // defaults and the engine manager is created anew.
        Engine.reset();
        DEMDrivingEngineManager.setContext(app);
        DEMDrivingEngineManager.getInstance();
        // The acceleration threshold before the broadcast, so the assertion below can show that
        // 1.8 was not applied.
        float acceleration = CollisionConfigManager.getCollisionConfiguration(app).getAccelerationMagnitudeThreshold();

        // sendBroadcastSync delivers to the receivers before it returns, so the thresholds read
        // next already reflect the broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("DE_COLLISION_CONFIG")
                .putExtra("MIN_SPEED_START_MEMS_EVENT", 25f)
                .putExtra("ACCELERATION_MAGNITUDE_THRESHOLD", 1.8f)
                .putExtra("GAMMA_P", 0.2f));

        DrivingThresholds thresholds = CollisionConfigManager.getCollisionConfiguration(app);
        assertEquals(25f, thresholds.getMinSpeedStartMemsEvent(), 0);
        assertEquals(acceleration, thresholds.getAccelerationMagnitudeThreshold(), 0);
        assertEquals(0.2f, thresholds.getGammaP(), 0);
    }
}
