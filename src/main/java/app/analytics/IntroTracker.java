/*
 * Records a page view for the intro splash screen.
 */
package app.analytics;

public class IntroTracker {

    public static void trackIntroPage() {

        AnalyticsTracker.INSTANCE.trackAction("/GarlaDex_App/IntroSplash", "PageViewContext");
    }
}
