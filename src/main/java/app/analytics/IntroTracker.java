package app.analytics;

public class IntroTracker {

    public static void trackIntroPage() {

        // Recorded as a page view.
        AnalyticsTracker.instance.trackAction("/GarlaDex_App/IntroSplash", "PageViewContext");
    }
}
