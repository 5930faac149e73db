package com.selrator.garladex.ui.home.gamification.badgescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrator.garladex.R;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.ui.home.HomeActivity;

import app.badges.BadgeHomeSections;
import app.badges.BadgeManager;
import app.badges.BadgeTextHelper;
import app.database2.TripRepository;
import app.routeutil.TripDataManager;
import app.trips.TripsFragmentTest;
import host.Activated;
import host.TripsDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GamificationActivityTest {

    @After
    public void dropTripsDatabase() {
        TripsDb.reset();
    }

    /** Five saved event-free trips earn the first driving and perfect trip tiers; Home's badge link opens the badges screen listing them, a badge's tap its drawer, which a rotation keeps. */
    @Test
    public void badgesEarnedByStoredTripsShow() throws Exception {
        Activated.device("TEST01");
        Activated.orgFiles();
        TripsFragmentTest.store();
        for (int day = 1; day <= 5; day++) {
            TripDataManager.getInstance().insertOrUpdateTripData(TripsFragmentTest.trip("trip-" + day, "2026-12-0" + day + "T10:00:00"), false);
            List<Trip> trips = new ArrayList<>();
            int count = day;
            TripsFragmentTest.await(() -> {
                TripRepository.getInstance().asyncLoadAllTrips(trips::addAll);
                return trips.size() >= count;
            });
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's refresh computes the badges from the stored trips
        TripsFragmentTest.await(() -> !new BadgeHomeSections().getRecentBadgeImageIds(new BadgeManager().loadBadges()).isEmpty()
                && home.findViewById(R.id.gamificationBadges_link) != null);
        home.findViewById(R.id.gamificationBadges_link).performClick();
        Intent badges = shadowOf(home).getNextStartedActivity();
        assertEquals(GamificationActivity.class.getName(), badges.getComponent().getClassName());

        ActivityController<GamificationActivity> controller = Robolectric.buildActivity(GamificationActivity.class, badges).setup();
        GamificationActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.gamificationList);
        // recent badges header and card, then all badges header and card
        assertEquals(4, list.getAdapter().getItemCount());

        // A tap on an earned badge opens its drawer, which tells that it was earned
        ViewGroup badge = (ViewGroup) ((ViewGroup) list.findViewById(R.id.gamificationBadges_list)).getChildAt(0);
        badge.performClick();
        String earned = new BadgeTextHelper().badgeEarnedMessage((Integer) badge.getChildAt(0).getTag());
        awaitDrawerSaying(screen, earned);

        // The drawer is recreated with the screen (a rotation) and still tells of its badge
        controller.recreate();
        awaitDrawerSaying(controller.get(), earned);
    }

    private static void awaitDrawerSaying(GamificationActivity screen, String text) throws InterruptedException {
        ArrayList<View> shown = new ArrayList<>();
        TripsFragmentTest.await(() -> {
            DialogFragment drawer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("bottomSheet");
            if (drawer != null && drawer.getView() != null) {
                drawer.getView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
            }
            return !shown.isEmpty();
        });
    }
}
