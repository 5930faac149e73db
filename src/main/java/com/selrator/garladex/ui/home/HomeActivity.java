/*
 * Runs the app's main tabbed screen, with a ViewPager of fragments driven by a TabLayout whose
 * tabs use custom icon-and-label views tinted by selection state. onCreate reads the remote-config
 * scoring flag before building the pager adapter and the tabs, because both depend on it to decide
 * between three and four tabs. Notification deep links arrive in two ways: as an extra on the
 * launch intent, or as a local broadcast picked up by the shared receiver. Both go through
 * handleDeepLink, which selects a tab and may open another activity. The same receiver refreshes
 * the home and trips fragments on each time tick, and onResume does the same after checking
 * whether the app has been remotely disabled.
 */
package com.selrator.garladex.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.analytics.events.NavigationEvents;
import app.format.TypefaceLoader;
import app.home.cards.HomeFragment;
import app.home.cards.NotificationRouter;
import app.home.cards.TabPagerAdapter;
import app.trips.TripsFragment;

import com.selrator.garladex.R;
import com.selrator.garladex.base.ArityBaseActivity;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.ui.splash.SplashActivity;
import com.selrator.garladex.workers.UpdateRemovedStatusService;
import com.google.android.material.tabs.TabLayout;

import engine.EngineSdkHelper;

import kotlin.Pair;

import log.Logger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers itself as the tab-selection listener so that it can restyle tabs and record analytics
 * taps.
 */
public class HomeActivity extends ArityBaseActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * Read once in onCreate; it decides whether the adapter and tab strip have four tabs (with
     * Score) or three.
     */
    private boolean scoreTabEnabled;

    /**
     * Maps a deep-link action string to a tab index, a target activity class and an optional
     * intent extra.
     */
    NotificationRouter deepLinkRouter = new NotificationRouter();


    /**
     * Sets up the tab layout
     */
    private void setupTabs() {
        //  set the default text colors
        tabLayout.setTabTextColors(Color.parseColor(getInactiveColorHex()), Color.parseColor(getSelectedColorHex()));

        // All four views are built, but only three are attached when scoring is off.
        View tabHome = createTabView(R.drawable.selector_home_tab, R.string.home);
        View tabTrips = createTabView(R.drawable.selector_trips_tab, R.string.trips);
        View tabScore = createTabView(R.drawable.selector_score_tab, R.string.score);
        View tabMore = createTabView(R.drawable.selector_more_tab, R.string.more);

        //  set each tab a custom layout
        tabLayout.getTabAt(0).setCustomView(tabHome);
        styleTab(tabLayout.getTabAt(0), true);
        tabLayout.getTabAt(1).setCustomView(tabTrips);
        styleTab(tabLayout.getTabAt(1), false);
        // Without scoring, index 2 is More. With scoring, index 2 is Score and 3 is More; index 3
        // exists only when the adapter was built with the same flag.
        if (!scoreTabEnabled) {
            tabLayout.getTabAt(2).setCustomView(tabMore);
            styleTab(tabLayout.getTabAt(2), false);
        } else {
            tabLayout.getTabAt(2).setCustomView(tabScore);
            styleTab(tabLayout.getTabAt(2), false);
            tabLayout.getTabAt(3).setCustomView(tabMore);
            styleTab(tabLayout.getTabAt(3), false);
        }
    }

    /**
     * apply tab typeface
     */
    private void applyTabTypeface() {
        Typeface typeface = TypefaceLoader.getTypeface(this, "ROBOTO_REGULAR");
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
            // Each child of the TabLayout's first child is treated as a tab view group, and any
            // TextView inside it gets the regular typeface.
            for (int a = 0, tabCount = viewGroup.getChildCount(); a < tabCount; a++) {
                ViewGroup vg = (ViewGroup) viewGroup.getChildAt(a);
                for (int b = 0, childCount = vg.getChildCount(); b < childCount; b++) {
                    View tabViewChild = vg.getChildAt(b);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    //  if the app is disabled by remote config, navigate back to the SplashActivity
    private void navigateToSplashIfNeeded() {
        // Checked on every resume, so a remote kill switch takes effect the next time the screen
        // is shown.
        if (GarlaDexApp.remoteConfig.isAppDisabled()) {
            Intent newIntent = new Intent(this, SplashActivity.class);
            startActivity(newIntent);
            // Finishing keeps Back from returning to the disabled home screen.
            finish();
        }
    }

    /**
     * Styles the tab according to whether it is selected
     */
    private void styleTab(TabLayout.Tab tab, boolean isSelected) {
        String colorHex;
        if (isSelected) {
            colorHex = getSelectedColorHex();
        } else {
            colorHex = getInactiveColorHex();
        }

        //  set tab color
        View icon = tab.getCustomView();
        // The custom view must already be attached by setupTabs; these ids come from the
        // tab_icon_title layout.
        ImageView image = icon.findViewById(R.id.tabIconTitle_iconIV);
        // SRC_ATOP recolors only the icon's opaque pixels, so the drawable's shape is kept while
        // its color follows the selection state.
        image.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_ATOP);
        TextView label = icon.findViewById(R.id.tabIconTitle_titleTV);
        label.setTextColor(Color.parseColor(colorHex));
    }

    /**
     * Builds the tab view in order to set a label and image on each tab
     *
     * @return a view object to set atop the tab
     */
    private View createTabView(final int iconId, int titleId) {
        // Inflated with no parent, so the layout's root params are ignored until TabLayout
        // attaches it as the custom view.
        View tabView = ((LayoutInflater) GarlaDexApp.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tab_icon_title, null);
        ImageView icon = tabView.findViewById(R.id.tabIconTitle_iconIV);
        icon.setImageDrawable(GarlaDexApp.getInstance().getResources().getDrawable(iconId, null));
        TextView label = tabView.findViewById(R.id.tabIconTitle_titleTV);
        label.setText(GarlaDexApp.getInstance().getApplicationContext().getResources().getString(titleId));

        return tabView;
    }

    /**
     * Call the actual method to select the tab from the TabLayout
     */
    private void selectTab(int position) {
        // getTabAt returns null for a position outside the current tab count.
        tabLayout.getTabAt(position).select();
    }

    /**
     * On tab reselected
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * On tab selected
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        styleTab(tab, true);

        //  record tap event
        ConstraintLayout custom = (ConstraintLayout) tab.getCustomView();
        // Child index 1 of the tab_icon_title root is expected to be the title TextView; its
        // visible text, such as the Trips label, is what gets recorded.
        TextView txt = (TextView) custom.getChildAt(1);
        new NavigationEvents().tapTab(txt.getText().toString());
    }

    /**
     * On tab unselected
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        styleTab(tab, false);
    }

    public void applyStatusBarColor() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
    }

    /**
     * Setup the view pager
     */
    public void setupViewPager() {
        // Detaches any previous adapter before a new one is created with the current scoring flag.
        viewPager.setAdapter(null);
        pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), scoreTabEnabled);
        viewPager.setAdapter(pagerAdapter);
        //  listen for tab selection changes
        tabLayout.addOnTabSelectedListener(this);
        applyTabTypeface();
        // Runs after the adapter is set, because the tabs that getTabAt returns are created from
        // the adapter's pages.
        setupTabs();
        applyStatusBarColor();
    }


    //  handle a deep linked intent
    void handleDeepLink(String action) {
        // Null when the activity was launched normally or the broadcast carried no notification
        // type.
        if (action == null) {
            return;
        }
        // The tab is switched first so that the home screen shows the right page underneath any
        // activity started below.
        selectTab(deepLinkRouter.getTabFromExtra(action));
        deepLinkRouter.setScoringFactorDrawerSharedPreference(action);
        startDeepLinkActivity(deepLinkRouter.getActivity(action), action);
    }

    /**
     * @param targetClass class for which to instantiate
     * @param action      the deep link action
     */
    private void startDeepLinkActivity(Class<?> targetClass, String action) {
        if (targetClass != null) {
            Intent targetIntent = new Intent(this, targetClass);
            Pair<String, String> it = deepLinkRouter.getAnExtra(action);

            // The extra is added only when both key and value are non-empty, so an empty pair from
            // the router adds nothing.
            if (!it.getFirst().isEmpty() && !it.getSecond().isEmpty()) {
                targetIntent.putExtra(it.getFirst(), it.getSecond());
            }
            // CLEAR_TOP brings back an existing instance of the target and drops activities above
            // it; NEW_TASK allows the start from a broadcast path.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(targetIntent);
        }
    }

    /**
     * Refreshes the data shown in the home and trips tabs.
     */
    private void refreshTabData() {
        //  the adapter may not have been created yet
        if (pagerAdapter != null) {
            //  refresh home card data
            HomeFragment homeFragmentStart = (HomeFragment) pagerAdapter.getFragment(0);
            // getFragment may return null before the pager has created that page; positions 0 and
            // 1 are expected to hold the home and trips fragments.
            if (homeFragmentStart != null) {
                homeFragmentStart.refreshPresenter();
            }

            //  refresh the trips list
            TripsFragment homeFragment = (TripsFragment) pagerAdapter.getFragment(1);
            if (homeFragment != null) {
                homeFragment.onViewReady();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // setup the view pager with tab layout
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Bound before any adapter is set; TabLayout creates its tabs from the pager adapter once
        // setupViewPager assigns it.
        tabLayout.setupWithViewPager(viewPager);

        // Must be read before setupViewPager, which passes it to the adapter and to setupTabs.
        scoreTabEnabled = GarlaDexApp.remoteConfig.isScoringEnabled();
        setupViewPager();

        handleDeepLink(getIntent().getStringExtra("notificationTypeKey"));

        // With at most four pages, a limit of 3 keeps every page alive, so refreshTabData can
        // reach the home and trips fragments from any tab.
        viewPager.setOffscreenPageLimit(3);

        Logger.tag("remote-log-tag");

        Logger.info("Home Activity - onCreate - starting engine...");

        //applying current engine configuration to the engine.
        EngineSdkHelper.applyConfiguration();

        // The configuration is applied before the engine is started asynchronously, so the engine
        // starts with the current settings.
        EngineSdkHelper.startEngineAsync();
        startRemovedStatusService();

        // Registration here is paired with unregisterDateReceiver in onDestroy.
        registerDateReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deepLinkReceiver != null)
            unregisterDateReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigateToSplashIfNeeded();
        refreshTabData();
    }

    private String getInactiveColorHex() {
        return getResources().getString(R.string.tab_inactive_txt_color);
    }

    private String getSelectedColorHex() {
        // The remote value is stored without the hash, so for example "1A73E8" becomes "#1A73E8"
        // for Color.parseColor, which throws on a malformed string.
        return "#" + GarlaDexApp.remoteConfig.getTabActiveColor();
    }

    private void startRemovedStatusService() {
        Intent intent = new Intent(this, UpdateRemovedStatusService.class);
        startService(intent);
    }

    private void registerDateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selrator.garladex.action.ACTION_DATE_CHANGE");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.selrator.garladex.action.ACTION_DEEPLINK_CLICKED");
        // Receives the app's own date-change and deep-link actions through the local broadcast
        // manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(deepLinkReceiver, filter);
        // Time ticks are system broadcasts, which reach only receivers registered with the context.
        registerReceiver(deepLinkReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * One receiver is registered with both the local manager and the context, so it sees app
     * broadcasts and system time ticks alike.
     */
    private BroadcastReceiver deepLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("action = %s", intent.getAction());

            // TIME_TICK arrives once a minute, so while the receiver is registered the home and
            // trips tabs refresh about every minute.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                refreshTabData();
            }

            if (intent.getAction().equals("com.selrator.garladex.action.ACTION_DEEPLINK_CLICKED")) {
                handleDeepLink(intent.getStringExtra("notificationTypeKey"));
            }
        }
    };


    /**
     * Both registrations are removed, matching the two made in registerDateReceiver.
     */
    private void unregisterDateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deepLinkReceiver);
        unregisterReceiver(deepLinkReceiver);
    }
}
