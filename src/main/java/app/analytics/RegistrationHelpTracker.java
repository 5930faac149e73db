/*
 * Records a page view for the registration code help overlay under a fixed page path.
 */
package app.analytics;

public class RegistrationHelpTracker {

    public static void trackRegistrationHelp() {

        String lPageName = "/GarlaDex_App/EnterRegistrationCode/Overlay/HelpInfo";
        AnalyticsTracker.INSTANCE.trackAction(lPageName, "PageViewContext");
    }
}
