/*
 * Reads the Instabug state that the application sets up at start: crash reporting is enabled and
 * the only invocation event is NONE. It then activates a device, loads the org files and polls
 * until the SDK reports SHAKE.
 */
package com.selrator.garladex.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.instabug.library.Feature;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.invocation.InvocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Activated;
import host.Backend;

/** The feedback SDK is set up at the start with crash reporting on; shaking invokes it once the org's setting enables it. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackSetupTest {

    @Test
    public void shakeFollowsTheOrgsFeedbackSetting() throws Exception {
        assertEquals(Feature.State.ENABLED, InstabugCore.getFeatureState(Feature.CRASH_REPORTING));
        // Before activation the single event is NONE, so the user has no way to invoke the SDK.
        assertArrayEquals(new InstabugInvocationEvent[]{InstabugInvocationEvent.NONE},
                InvocationManager.getInstance().getCurrentInstabugInvocationEvents());
        Activated.device("DEMO01");
        // The org files carry the feedback setting; the SDK's events change only after they are
        // loaded.
        Activated.orgFiles();
        // The SDK applies the change on its own thread.
        Backend.await(() -> InvocationManager.getInstance().getCurrentInstabugInvocationEvents()[0] == InstabugInvocationEvent.SHAKE);
        // The wait above looked only at element 0. This assertion also requires the array to hold
        // exactly one entry, with no NONE left in it.
        assertArrayEquals(new InstabugInvocationEvent[]{InstabugInvocationEvent.SHAKE},
                InvocationManager.getInstance().getCurrentInstabugInvocationEvents());
    }
}
