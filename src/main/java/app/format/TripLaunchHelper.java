/*
 * Runs preference chores at app start. runStartupTasks does a one-time migration that decrypts two
 * stored strings back into plain preferences, then sets the phone-call dialog flag if the
 * permission was already prompted for. recordFirstLaunch stores the first launch time once.
 * checkFirstTrip loads trips and, if any exist, sets the taken-trip flag and compares a trip's end
 * time with that stored launch time. State is shared only through AppPreferences and the default
 * shared preferences, and the comparison reads the time that recordFirstLaunch wrote.
 */
package app.format;

import android.text.TextUtils;

import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.Trip;

import app.crypto2.StringCipher;
import app.database2.TripRepository;
import app.prefs.AppPreferences;
import app.prefs.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helper to perform tasks that have to be executed when the app starts.
 */
public class TripLaunchHelper {
    public static void checkFirstTrip() {
        boolean hasTakenTrip = (boolean) AppPreferences.INSTANCE.getBoolean("hasTakenTrip", false);
        // Once the flag is set, later launches skip loading trips entirely.
        if(!hasTakenTrip) {
            // The trip list is handled in a callback given to the repository, not inline in this
            // method.
            TripRepository.getInstance().asyncLoadAllTrips(
                    tripsList -> {
                        updateFirstTripState(tripsList);
                    }
            );
        }
    }

    private static void migrateLegacyPrefs() {
        boolean migrationComplete =
                (boolean) PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(), "sharedPreferenceDataMigrationCompleted", Boolean.FALSE);
        // The completion flag stops this from repeating. It is written even when no org id was
        // stored, so the migration is tried only once.
        if(migrationComplete) {
            return;
        }

        String orgId = (String) PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(), "ARITY_ORG_ID", "");
        // Both keys are migrated only when an org id is stored, and an empty org id leaves both
        // untouched.
        if(!TextUtils.isEmpty(orgId)) {
            migrateStringPref("ARITY_ORG_ID");
            migrateStringPref("CURRENT_TRIP_ID");
        }


        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "sharedPreferenceDataMigrationCompleted", Boolean.TRUE);
    }

    public static void runStartupTasks() {
        migrateLegacyPrefs();

        markPhoneCallDialogShown();
    }

    private static void updateFirstTripState(List<Trip> trips) {
        if(!AppUtils.isListEmpty(trips)) {
            AppPreferences appPrefs = AppPreferences.INSTANCE;
            appPrefs.setBoolean("hasTakenTrip", true);
            // compare the trip's end time with the first launch date
            Trip firstTrip = trips.get(trips.size()-1);
            String firstAppLaunch = appPrefs.getString("firstLaunchOfAppRefresh", false);

            if(DateUtils.helper.isBefore(firstTrip.getEndTime(), firstAppLaunch)) {
                // past the threshold, so the first trip card is dismissed
                appPrefs.setBoolean("hasDismissedFirstTripCard", true);
            }
        }
    }

    public static void recordFirstLaunch() {
        AppPreferences appPrefs = AppPreferences.INSTANCE;
        String firstLaunchDate = appPrefs.getString("firstLaunchOfAppRefresh", false);
        // An empty string means no launch time has been stored yet. The saved pattern is the same
        // one toYearMonth parses.
        if(firstLaunchDate.equals("")) {
            // first time the user is opening the app, so save this
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            appPrefs.setString("firstLaunchOfAppRefresh", dateFormatter.format(new Date()), false);
        }
    }

    private static void migrateStringPref(String key) {
        String encryptedString =
                (String) PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(), key, "");

        // Empty values are skipped, so decryption runs only on stored data, and the decrypted text
        // overwrites the same key.
        if(!TextUtils.isEmpty(encryptedString)) {
            String decrypted = StringCipher.decrypt(encryptedString);
            PreferencesHelper.putPreference(GarlaDexApp.getInstance(), key, decrypted);
        }
    }

    private static void markPhoneCallDialogShown() {
        AppPreferences appPrefs = AppPreferences.INSTANCE;
        int promptCount = appPrefs.getInt("phoneCallPermissionPromptCount");
        boolean dialogShown = appPrefs.getBoolean("phoneCallPermissionDialogShown", false);
        // A count above zero with the flag unset means the user was already prompted. Once the
        // flag is true, later runs change nothing.
        if(promptCount > 0 && !dialogShown) {
            // the permission was already prompted for, so mark the dialog as shown
            appPrefs.setBoolean("phoneCallPermissionDialogShown", true);

        }
    }
}
