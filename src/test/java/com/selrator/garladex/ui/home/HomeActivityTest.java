/*
 * Drives HomeActivity in Robolectric with PlayServices as a shadow. One test checks what create
 * does (a started service and the tabs) and follows deep links, which arrive as local broadcasts
 * carrying a notificationTypeKey extra. Another activates codes whose org files add the Score tab
 * or disable the app. The last checks that create starts the engine on an activated device. Work
 * that runs off the main thread is polled with Backend.await, while main-thread work is flushed by
 * idling the looper.
 */
package com.selrator.garladex.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.tabs.TabLayout;
import com.selrator.garladex.R;
import com.selrator.garladex.ui.generic.GenericActivity;
import com.selrator.garladex.ui.splash.SplashActivity;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.Engine;
import host.Activated;
import host.Backend;
import host.PlayServices;
import com.selrator.garladex.workers.UpdateRemovedStatusService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class HomeActivityTest {

    /** Create starts the removed-status service and shows Home, Trips, More; a deep link selects its tab and opens its screen. */
    @Test
    public void createsTabsStartsServiceAndFollowsDeepLinks() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs work that create posted, so the service start and the tabs are in place
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateRemovedStatusService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        TabLayout tabs = home.findViewById(R.id.tabs);
        // With no activation there are three tabs: Home, Trips and More.
        assertEquals(3, tabs.getTabCount());
        // LocalBroadcastManager hands the broadcast to receivers through a main-thread handler, so
        // the looper must idle before the tab changes.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.selrator.garladex.action.ACTION_DEEPLINK_CLICKED")
                .putExtra("notificationTypeKey", "TRIPS_LIST"));
        shadowOf(Looper.getMainLooper()).idle();
        // TRIPS_LIST selects index 1, which is Trips in the order Home, Trips, More.
        assertEquals(1, tabs.getSelectedTabPosition());
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.selrator.garladex.action.ACTION_DEEPLINK_CLICKED")
                .putExtra("notificationTypeKey", "APP_DIAGNOSTICS"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), next.getComponent().getClassName());
        // APP_DIAGNOSTICS opens GenericActivity with the diagnostics label as FragmentId.
        // GenericActivityTest maps that same key to AppDiagnosticsFragment.
        assertEquals(home.getString(R.string.diagnostics), next.getStringExtra("FragmentId"));
    }

    /** With scoring on the Score tab sits before More; an org that disables the app sends Home back to the splash. */
    @Test
    public void scoringAddsItsTabAndADisabledAppLeaves() throws Exception {
        Activated.device("TEST01");
        Activated.orgFiles();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Scoring adds a fourth tab: Score at index 2, which moves More to index 3.
        assertEquals(4, tabs.getTabCount());
        // The tab title is read from the tab's custom view, because these tabs use their own
        // layout rather than plain tab text.
        assertEquals(home.getString(R.string.score), ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tabIconTitle_titleTV)).getText().toString());
        assertFalse(home.isFinishing());

        Activated.device("OFF001");
        Activated.orgFiles();
        // A new HomeActivity is built after the org files change, because the disabled check runs
        // in create, not on the screen that is already open.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** On an activated device, Home's create asks for the engine, which runs once the migration check is done. */
    @Test
    public void createStartsTheEngine() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        Engine.ready(RuntimeEnvironment.getApplication());
        // This is the mode before Home is created. The test only relies on it moving from 3 to 0.
        assertEquals(3, DEMDrivingEngineManager.getInstance().getEngineMode());
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The engine starts only after the migration check, which does not finish on the main
        // thread, so the mode is polled.
        Backend.await(() -> DEMDrivingEngineManager.getInstance().getEngineMode() == 0);
        assertEquals(0, DEMDrivingEngineManager.getInstance().getEngineMode());
    }
}
