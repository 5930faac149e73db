/*
 * Reports registration-code analytics: submit taps, valid and invalid codes, the attempt-limit
 * overlay and errors. Error reasons that match known server codes are renamed to readable labels
 * before sending.
 */
package app.analytics;

import java.util.Hashtable;

public class RegistrationTracker {

    public static void trackSubmitCode() {

        AnalyticsTracker.INSTANCE.trackLinkWithProps("/GarlaDex_App/EnterRegistrationCode", "SubmitRegCode", "GarlaDex Registration", "ActionContext");
    }

    public static void trackValidCode(String firstName, String lastName, String driverCode) {

        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("eVar206", "GarlaDexApp | Activation Code Entered");
        hashtable.put("event234", "event234");
        hashtable.put("event227", "event227");
        // Names are joined with " | ", so first "A" and last "B" give "A | B". A null name becomes
        // the text "null", but a null driverCode throws, because Hashtable rejects null values.
        hashtable.put("eVar32", firstName + " | " + lastName);
        hashtable.put("eVar89", driverCode);

        AnalyticsTracker.INSTANCE.track(hashtable, "Valid Code Begin Activation", "ActionContext");
    }

    public static void trackMaxAttemptsExceeded() {

        AnalyticsTracker.INSTANCE.trackAction("/GarlaDex_App/EnterRegistrationCode/Overlay/MaxLoginAttemptsExceeded", "PageViewContext");
    }

    public static void trackRegistrationError(String reason) {

        // reason must not be null, since a switch on a null String throws NullPointerException.
        // Codes not listed pass through unchanged, while "400.05.302", for example, becomes
        // "GarlaDex:U:CODEALREADYUSED".
        switch (reason) {
            case "404.05.301":

                reason = "GarlaDex:U:CODENOTRECOGNIZED";
                break;
            case "400.05.302":

                reason = "GarlaDex:U:CODEALREADYUSED";
                break;
            case "400.05.303":

                reason = "GarlaDex:U:CODEEXPIRED";
                break;
        }

        AnalyticsTracker.INSTANCE.trackError(reason, "Reg Code Errors", "ActionContext");
    }

    public static void trackInvalidCode() {

        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("eVar206", "GarlaDexApp | Activation Code Entered");
        hashtable.put("event235", "event235");

        AnalyticsTracker.INSTANCE.track(hashtable, "UnSuccessful Activation Code Entered", "ActionContext");
    }
}
