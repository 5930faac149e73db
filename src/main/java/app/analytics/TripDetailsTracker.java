package app.analytics;

public class TripDetailsTracker {

    /**
     * Works out to "/GarlaDex_App/TripDetails"; it is built once and shared by every event
     * here.
     */
    static final String tripDetailsPath = String.format("/%s_App/TripDetails", "GarlaDex");

    public static void trackBack() {

        AnalyticsTracker.INSTANCE.trackLinkWithProps(tripDetailsPath, "Back", "BackToDrivingHistory", "ActionContext");
    }

    public static void trackSwipe() {

        AnalyticsTracker.INSTANCE.trackLinkWithProps(tripDetailsPath, "PreviousTripSwipe", "Swipe To Previous Trip", "ActionContext");
    }

    public static void trackPageView() {

        // Page view on the same trip details path that the link events use.
        AnalyticsTracker.INSTANCE.trackAction(tripDetailsPath, "PageViewContext");
    }
}
