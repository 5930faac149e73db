/*
 * Builds the app's dependency components, each through its builder with modules created fresh on
 * every call; nothing is cached, so two calls never share a module instance. Screen-level methods
 * take the view, listener or logger their module needs and pass it straight into that module's
 * constructor. The application, session, user, network, settings and notification builds also read
 * the app singleton from GarlaDexApp.getInstance(), so that singleton must exist before they run.
 * The TripDataComponent methods skip builders and call the component's constructor directly.
 */
package com.selrator.garladex.base;

import java.util.HashMap;

import app.accessor.DebugView;
import di.ApplicationModule;
import app.di.AnalogueModule;
import di.CardLayoutIdProvider;
import di.DalneRenCard;
import di.DiagnosticsSettingCard;
import di.GamificationBadgesCardLayout;
import app.di.HomeModule;
import di.SchedulerModule;
import di.StandardCardBinder;
import di.TripDetailsModule;
import di.UtilityModule;
import drawer.AppComponent;
import drawer.AppComponentBuilder;
import drawer.BaseComponentBuilder;
import drawer.DialogComponent;
import drawer.DialogComponentBuilder;
import app.drawer.DrawerFragmentListener;
import drawer.MapComponent;
import drawer.MapComponentBuilder;
import drawer.NetworkComponent;
import drawer.NetworkComponentBuilder;
import drawer.NotificationComponent;
import drawer.NotificationComponentBuilder;
import drawer.SessionComponent;
import drawer.SessionComponentBuilder;
import drawer.SettingsComponent;
import drawer.SettingsComponentBuilder;
import drawer.TripComponent;
import drawer.TripComponentBuilder;
import drawer.TripDataComponent;
import drawer.TripDetailsComponent;
import drawer.TripDetailsComponentBuilder;
import drawer.UserComponent;
import drawer.UserComponentBuilder;
import app.home.cards.HomeView;
import app.logging3.InternalLogger;
import app.menu.MoreListAdapter;
import app.splash.SplashView;
import app.tripdetails.SummaryView;
import app.tripdetails.TripDetailsView;

public class ComponentFactory {
    /**
     * Every application-level module receives the singleton from GarlaDexApp.getInstance(),
     * which must be initialised before any build method runs.
     */
    public AppComponent buildAppComponent() {
        return AppComponentBuilder.builder()
                .applicationModule(new ApplicationModule(GarlaDexApp.getInstance()))
                .build();
    }

    /**
     * The debug view reaches the component only through StandardCardBinder; the application and
     * utility modules are added alongside it, so this build also depends on the app singleton.
     */
    public SessionComponent buildSessionComponent(DebugView debugView) {
        return SessionComponentBuilder.builder()
                .standardCardBinder(new StandardCardBinder(debugView))
                .applicationModule(new ApplicationModule(GarlaDexApp.getInstance()))
                .utilityModule(new UtilityModule())
                .build();
    }
    /**
     * Uses only an AnalogueModule and takes no arguments, so unlike most methods here it does not
     * touch GarlaDexApp.getInstance().
     */
    public DrawerFragmentListener buildBaseComponent() {
        return BaseComponentBuilder.builder().analogueModule(new AnalogueModule()).build();
    }
    /**
     * The home view is wrapped by HomeModule, and the application, utility and scheduler modules
     * are added with it. A user component therefore combines screen state with app-wide modules
     * and needs the singleton initialised.
     */
    public UserComponent buildUserComponent(HomeView homeCards) {
        return UserComponentBuilder.builder().homeModule(new HomeModule(homeCards)).applicationModule(new ApplicationModule(GarlaDexApp.getInstance()))
                .utilityModule(new UtilityModule()).schedulerModule(new SchedulerModule()).build();
    }
    /**
     * The listener goes into DalneRenCard, the only module this component receives.
     */
    public DialogComponent buildDialogComponent(MoreListAdapter.MoreItemListener moreItemListener) {
        return DialogComponentBuilder.builder().dalneRenCard(new DalneRenCard(moreItemListener)).build();
    }
    /**
     * The summary view and the map of layout ids to positions are handed together to
     * CardLayoutIdProvider.
     */
    public MapComponent buildMapComponent(SummaryView view, HashMap<Integer, Integer> cardLayoutToPos) {
        return MapComponentBuilder.builder().cardLayoutIdProvider(new CardLayoutIdProvider(view, cardLayoutToPos)).build();
    }
    /**
     * DiagnosticsSettingCard receives both the app singleton and the given logger, so the logger
     * must be ready before this is called.
     */
    public NotificationComponent buildNotificationComponent(InternalLogger internalLogger) {
        return NotificationComponentBuilder.builder().diagnosticsSettingCard(new DiagnosticsSettingCard(GarlaDexApp.getInstance(),internalLogger)).build();
    }
    public TripComponent buildTripComponent(SplashView view) {
        return TripComponentBuilder.builder().gamificationBadgesCardLayout(new GamificationBadgesCardLayout(view)).build();
    }
    public NetworkComponent buildNetworkComponent() {
        return NetworkComponentBuilder.builder()
                .schedulerModule(new SchedulerModule())
                .applicationModule(new ApplicationModule(GarlaDexApp.getInstance())).build();
    }
    /**
     * The view and the trip id both go into TripDetailsModule, so a component built here is tied
     * to the one trip id passed in; a different trip needs a new build.
     */
    public TripDetailsComponent buildTripDetailsComponent(TripDetailsView tripDetailsView,
                                                          String tripID) {
        return TripDetailsComponentBuilder.builder().tripDetailsModule(new TripDetailsModule(tripDetailsView, tripID)).build();
    }
    /**
     * These five methods differ only in name: each returns a new TripDataComponent from its
     * no-argument constructor, and no two calls return the same instance.
     */
    public TripDataComponent tripRepositoryComponent() {
        return new TripDataComponent();
    }
    public TripDataComponent tripComponent() {
        return new TripDataComponent();
    }
    public TripDataComponent tripDetailsComponent() {
        return new TripDataComponent();
    }
    public TripDataComponent vehicleModeComponent() {
        return new TripDataComponent();
    }
    public TripDataComponent getReceiverRegistry() {
        return new TripDataComponent();
    }
    /**
     * Has the same scheduler and application modules as the network component, plus a
     * UtilityModule.
     */
    public SettingsComponent buildSettingsComponent() {
        return SettingsComponentBuilder.builder()
                .schedulerModule(new SchedulerModule())
                .utilityModule(new UtilityModule())
                .applicationModule(new ApplicationModule(GarlaDexApp.getInstance()))
                .build();
    }
}
