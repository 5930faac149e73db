/*
 * Reports the marketing cloud ID to analytics at launch, either fetching it afresh or reusing a
 * stored copy. trackLaunch reads two preference flags. On a first launch or when logged out, an
 * AsyncTask fetches the ID off the main thread, stores it encrypted, clears the first-launch flag
 * and reports it. Other launches decrypt the stored copy and report it together with the user and
 * device IDs.
 */
package app.analytics;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.adobe.mobile.Visitor;
import com.selrator.garladex.base.GarlaDexApp;

import app.crypto2.StringCipher;
import app.format.AppUtils;
import app.prefs.PreferencesHelper;
import log.Logger;

import java.util.Hashtable;

public class LaunchTracker {

    public static void trackLaunch() {

        boolean isFirstAppLaunch = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "Is first App launch", true);
        boolean isLoggedIn = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "IS_LOGGED_IN", false);

        // Being logged out forces a fresh fetch on every launch, not only the first.
        if (isFirstAppLaunch || !isLoggedIn) {

            fetchMarketingId();
        } else {

            sendMarketingId();
        }
    }

    private static void fetchMarketingId() {

        new MarketingIdTask().execute();
    }

    private static void sendMarketingId() {

        //when we have access to the Adobe Marketing Cloud ID, and the app is not in it's first launch.
        String adobeMarketingCloudId = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "Adobe Marketing Cloud Id", null);

        if (!TextUtils.isEmpty(adobeMarketingCloudId)) {

            String lLoginName = AppUtils.getUserId();
            String lCPAppID = AppUtils.getDeviceId();

            Hashtable<String, Object> hashtable = new Hashtable<>();
            // The stored value is decrypted here because saveMarketingId writes it through
            // StringCipher.encrypt.
            hashtable.put("eVar223", StringCipher.decrypt(adobeMarketingCloudId));
            // The two IDs are joined with " | ", so user u1 on device d9 gives "u1 | d9"; only
            // this path sends the pair, a fresh fetch does not.
            hashtable.put("eVar32", lLoginName + " | " + lCPAppID);

            AnalyticsTracker.INSTANCE.track(hashtable, "Fire off Adobe Marketing Cloud ID", "ActionContext");
        } else {

            Logger.tag("remote-log-tag");
            Logger.log("Adobe Marketing Cloud ID is null or empty.");
        }
    }

    private static class MarketingIdTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            String adobeID = Visitor.getMarketingCloudId();

            // An empty ID is turned into null, and onPostExecute treats both the same way.
            if (!TextUtils.isEmpty(adobeID)) {
                return adobeID;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String result) {

            if (!TextUtils.isEmpty(result)) {

                // Saving comes before reporting, and the first-launch flag is cleared only here,
                // so a failed fetch leaves it set and the next launch fetches again.
                saveMarketingId(result);

                Hashtable<String, Object> hashtable = new Hashtable<>();
                hashtable.put("eVar223", result);
                AnalyticsTracker.INSTANCE.track(hashtable, "Fire off Adobe Marketing Cloud ID", "ActionContext");
            } else {

                Logger.tag("remote-log-tag");
                Logger.log("%s: %s", MarketingIdTask.class.getSimpleName(), "Adobe Marketing Cloud ID is null or empty.");
            }
        }

        private void saveMarketingId(final String marketingId) {

            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "Is first App launch", false);
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "Adobe Marketing Cloud Id", StringCipher.encrypt(marketingId));
        }
    }
}
