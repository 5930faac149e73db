/*
 * Fetches the user's driving score through the insights manager and stores it in preferences.
 * retrieveIfDue throttles calls by comparing the current time with the stored last retrieval time
 * and may schedule the periodic job. retrieveScore reads the org id plus the encrypted user id and
 * scope token, decrypts them and calls requestScore, which stores the result, notifies the
 * callback and sends a local broadcast. Only a successful retrieval writes the timestamp that
 * throttling reads.
 */
package com.selrator.garladex.utilities.scoring;

import android.content.Intent;
import android.text.TextUtils;

import app.crypto2.StringCipher;
import app.prefs.PreferencesHelper;
import app.score.ScoreJobScheduler;

import com.selrator.drivinginsightsframework.model.UserScoreData;
import com.selrator.drivinginsightsframework.model.UserScoreResponse;
import com.selrator.garladex.base.GarlaDexApp;

import insights.UserScoreCallback;
import insights.UserScoreManager;

import log.Logger;

import trigger.DebugFlags;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class ScoreRetriever {

    private static String TAG = "ScoreRetriever";

    /**
     * Any RuntimeException raised while getting or cancelling the manager is logged rather than
     * thrown to the job service.
     */
    static void stopRetrieval() {
        try {
            getInsightsManager().cancelRequest();
        } catch (RuntimeException runtimeException) {
            Logger.tag("remote-log-tag");
            Logger.exception(runtimeException, "Error retrieving instance of driving insights manager");
        }
    }

    /**
     * The test server flag wins over the stub flag; with neither set, instance type 1 is used. The
     * result may be null, which is logged here and left for callers to handle.
     */
    private static UserScoreManager getInsightsManager() {
        int type;
        UserScoreManager dum;
        if (DebugFlags.useTestServer) {
            type = 2;
            dum = UserScoreManager.getInstance(type);
        } else if (DebugFlags.useStubServer) {
            dum = UserScoreManager.getInstance(0);
        } else {
            type = 1;
            dum = UserScoreManager.getInstance(type);
        }

        if (dum == null) {
            Logger.tag("remote-log-tag");
            Logger.error("Error retrieving instance of driving insights manager");
        }
        return dum;
    }

    /**
     * Retrieves the user's score and, on success, stores it locally.
     */
    static void retrieveScore(ScoreCallback callback) {
        // Returns early without notifying the callback when scoring is remotely disabled.
        if (!GarlaDexApp.remoteConfig.isScoringEnabled()) {
            Logger.info("Scoring disabled - skipping score retrieval");
            return;
        }

        //  get these values from the stored preferences
        String orgId = PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(),
                "ARITY_ORG_ID", "");
        String encryptedUserId = PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(),
                "ARITY_USER_ID", "");
        String encryptedScopeToken = PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(),
                "ARITY_SCOPE_TOKEN", "");

        // Checked before decryption, so a missing stored value reports onError without reaching
        // the cipher.
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(encryptedUserId) || TextUtils.isEmpty(encryptedScopeToken)) {
            Logger.info("Empty orgId or userId - skipping score retrieval");
            if (callback != null) {
                callback.onError("Empty orgId or userId");
            }
            return;
        }

        String userId = StringCipher.decrypt(encryptedUserId);
        String scopeToken = StringCipher.decrypt(encryptedScopeToken);

        // Checked again because decryption can yield an empty string even when the stored value
        // was not empty.
        if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(scopeToken)) {
            Logger.info("Empty orgId or userId - skipping score retrieval");
            if (callback != null) {
                callback.onError("Empty orgId or userId");
            }
            return;
        }

        requestScore(orgId, userId, scopeToken, callback);
    }

    public static void retrieveScoreIfDue() {
        retrieveIfDue(null);
    }

    /**
     * Callers that pass a SkippableScoreCallback hear skip() when no request is made because
     * scoring is off or the interval has not passed.
     */
    public static void retrieveIfDue(SkippableScoreCallback callback) {
        if (!GarlaDexApp.remoteConfig.isScoringEnabled()) {
            Logger.info("Scoring disabled - skipping score retrieval");
            if (callback != null) {
                callback.skip();
            }
            return;
        }

        long lastRetrieveTime = PreferencesHelper.getPreference(GarlaDexApp.getInstance().getApplicationContext(), "lastScoreRetrievalTime", -1L);
        // -1 means no successful retrieval has ever been stored, so the periodic job is scheduled
        // on that first path.
        if (lastRetrieveTime == -1) {
            ScoreJobScheduler.scheduleScoreJob();
        }

        long currentTime = System.currentTimeMillis();
        // With the -1 default the difference exceeds any interval, so a first run always goes on
        // to retrieveScore.
        long difference = currentTime - lastRetrieveTime;

        int timeBetweenCalls = DebugFlags.scoreRetrievalIntervalMillis;
        // For example, an interval of 3,600,000 ms logs as 60 minutes; a retrieval 1,800,000 ms
        // ago is skipped, while one 4,000,000 ms ago proceeds.
        if (difference < timeBetweenCalls) {
            Logger.info("Less than time threshold (%s milliseconds = %s minutes) since last score retrieval - skipping for now", timeBetweenCalls, timeBetweenCalls / 60000);
            if (callback != null) {
                callback.skip();
            }
            return;
        }

        retrieveScore(callback);
    }

    private static void requestScore(String orgId, String userId, String scopeToken, final ScoreCallback callback) {
        // A null manager ends the request after logging, without calling the callback.
        UserScoreManager dum = getInsightsManager();
        if (dum == null) {
            Logger.tag("remote-log-tag");
            Logger.error("Error retrieving instance of DrivingInsightsManager");
            return;
        }
        Logger.info("Retrieving score");
        dum.requestUserScore(orgId, userId, scopeToken, new UserScoreCallback() {
            @Override
            public void onSuccess(UserScoreResponse response) {
                Logger.tag("remote-log-tag");
                Logger.info("%s: retrieveAndStoreScoreInformation - onSuccess: successful response from score retriever service", TAG);
                UserScoreData userScoreData = response.getUserScoreData();
                Logger.tag("remote-log-tag");
                Logger.info("%s: retrieveAndStoreScoreInformation - onSuccess: user score info: %s", TAG, userScoreData.toString());
                // Scores are stored before the callback and broadcast, so listeners read the fresh
                // values from preferences.
                storeScoreData(userScoreData);
                GarlaDexApp.feedbackManager.setUserScores();
                if (callback != null) {
                    callback.onFinished(true);
                }
                // Local broadcast to in-app listeners that new score data is available.
                Intent intent = new Intent("com.selrator.garladex.action.SCORE_INFO_RETRIEVED");
                LocalBroadcastManager.getInstance(GarlaDexApp.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.tag("remote-log-tag");
                Logger.error("%s: retrieveAndStoreScoreInformation - onFailure: - %s", TAG, errorMessage);
                // onFinished(false) comes before onError, so a job callback sees both calls.
                if (callback != null) {
                    callback.onFinished(false);
                    callback.onError(errorMessage);
                }
            }

            @Override
            public void onFailure(ArrayList<com.selrator.drivinginsightsframework.model.Error> errorArrayList) {
                Logger.info("onFailure - list");
                // A null list is only logged as a failure; the callback is not notified.
                if (errorArrayList == null) {
                    return;
                }
                for (com.selrator.drivinginsightsframework.model.Error item : errorArrayList) {
                    Logger.tag("remote-log-tag");
                    Logger.error("%s: retrieveAndStoreScoreInformation - onFailure: - %s - %s", TAG, item.getCode(), item.getMessage());
                }
                if (callback != null) {
                    callback.onFinished(false);
                    callback.onError("Unable to retrieve score");
                }
            }
        });
    }


    /**
     * Store the score data locally
     */
    private static void storeScoreData(UserScoreData userScore) {
        // All values go to preferences under fixed keys, and lastScoreRetrievalTime, written last,
        // feeds retrieveIfDue's throttle.
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "overallUserScore", userScore.getScore());
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "timeScoreCalculated", userScore.getTimeCalculated());
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "earliestActiveDateTime", userScore.getEarliestActiveDatetime());
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "timeOfDayScore", userScore.getTimeOfDayScore());
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "brakingScore", userScore.getBrakingScore());
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "speedingScore", userScore.getSpeedingScore());
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "distractedDrivingScore", userScore.getDistractedDrivingScore());
        // set last score retrieval time
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "lastScoreRetrievalTime", System.currentTimeMillis());
    }
}
