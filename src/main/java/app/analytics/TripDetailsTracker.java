package app.analytics;

public class TripDetailsTracker {

    /**
     * Works out to "/GarlaDex_App/TripDetails"; it is built once and shared by every event
     * here.
     */
    static final String tripDetailsPath = String.format("/%s_App/TripDetails", "GarlaDex");

    public static void trackBack() {

        AnalyticsTracker.instance.trackLinkWithProps(tripDetailsPath, "Back", "BackToDrivingHistory", "ActionContext");
    }

    public static void trackSwipe() {

        AnalyticsTracker.instance.trackLinkWithProps(tripDetailsPath, "PreviousTripSwipe", "Swipe To Previous Trip", "ActionContext");
    }

    public static void trackPageView() {

        // Page view on the same trip details path that the link events use.
        AnalyticsTracker.instance.trackAction(tripDetailsPath, "PageViewContext");
    }
}
