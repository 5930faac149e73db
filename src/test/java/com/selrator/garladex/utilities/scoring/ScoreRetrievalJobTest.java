package com.selrator.garladex.utilities.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import com.selrator.activationframework.core.ActivationResponse;
import com.selrator.activationframework.core.Error;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadListener;
import com.selrator.garladex.utilities.personalization.PersonalizationAssetDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import activation.ActivationPresenter;
import activation.client.ActivationCallback;
import app.codes.ResultCodes;
import app.format.ActivationSettings;
import app.prefs.PreferencesHelper;
import host.Backend;

/** An activated device of an org with scoring on: the app schedules the score job, which stores the user's score. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRetrievalJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Object result;

    /** The device activated with code DEMO01 and its org's configuration downloaded, as the activation screen does. */
    public static void activate(Application app) throws Exception {
        Backend.start();
        Object[] done = new Object[2];
        activation.client.ActivationManager activation = new ActivationSettings().getActivationManager();
        activation.setCredentials("0000000000000000", "00000000");
        activation.activateDevice("DEMO01", new ActivationCallback() {
            public void onTokenFailure(String message) { done[0] = message; }
            public void onActivationFailure(String message) { done[0] = message; }
            public void onErrors(ArrayList<Error> errors) { done[0] = errors; }
            public void onActivationSuccess(ActivationResponse response) { done[0] = response; }
        });
        Backend.await(() -> done[0] != null);
        new ActivationPresenter(app).saveActivationResponse((ActivationResponse) done[0]);
        new PersonalizationAssetDownloadManager().downloadCompanySpecificConfig(new PersonalizationAssetDownloadListener() {
            public void onAssetDownloadFailure() { done[1] = false; }
            public void onAssetDownloadSuccess() { done[1] = true; }
        });
        Backend.await(() -> done[1] != null);
        assertEquals(true, done[1]);
    }

    private int scoreCalls() throws Exception {
        return Backend.received().split("/users/user-0001/score", -1).length - 1;
    }

    @Test
    public void scheduledJobRetrievesAndStoresTheScore() throws Exception {
        activate(app);
        ScoreRetriever.retrieveScoreIfDue();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(ResultCodes.SCORE_JOB_ID);
        assertEquals(ScoreRetrievalJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        Backend.await(() -> PreferencesHelper.getPreference(app, "overallUserScore", 0) == 87);
        PreferencesHelper.putPreference(app, "overallUserScore", 0);

        int calls = scoreCalls();
        assertTrue(Robolectric.buildService(ScoreRetrievalJobService.class).create().get().onStartJob(null));
        Backend.await(() -> PreferencesHelper.getPreference(app, "overallUserScore", 0) == 87);
        assertEquals(87, (int) PreferencesHelper.getPreference(app, "overallUserScore", 0));
        assertEquals(calls + 1, scoreCalls());
    }
}
