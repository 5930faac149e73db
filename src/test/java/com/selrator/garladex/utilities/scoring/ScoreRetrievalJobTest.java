/*
 * Checks the score job against the stub backend, from scheduling to storage. Scheduling through
 * the retriever registers a periodic job on the score job id, and its first run stores a score of
 * 87. After the stored score is reset, starting the job by hand stores it again with exactly one
 * more score request. A second test starts the job with an empty scope token and expects it to
 * finish.
 */
package com.selrator.garladex.utilities.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.codes.ResultCodes;
import app.prefs.PreferencesHelper;
import app.score.ScoreJobScheduler;
import host.Backend;
import host.Activated;
import host.Jobs;

/** An activated device of an org with scoring on: the app schedules the score job, which stores the user's score. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRetrievalJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int scoreCalls() throws Exception {
        // Counts score requests by splitting the backend's request log on the score path. The -1
        // limit keeps trailing empty pieces, so a log that ends with the path still counts; two
        // occurrences give three pieces and a count of 2.
        return Backend.received().split("/users/user-0001/score", -1).length - 1;
    }

    @Test
    public void scheduledJobRetrievesAndStoresTheScore() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        // Besides scheduling the job, this call gets a score stored, which the await below waits
        // for.
        ScoreRetriever.retrieveScoreIfDue();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(ResultCodes.SCORE_JOB_ID);
        assertEquals(ScoreRetrievalJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        Backend.await(() -> PreferencesHelper.getPreference(app, "overallUserScore", 0) == 87);
        // Resetting to 0 makes the next await prove that the manual run wrote the score, not the
        // first one.
        PreferencesHelper.putPreference(app, "overallUserScore", 0);

        // Requests are counted just before the run, so the final check sees exactly one new
        // request made by it.
        int calls = scoreCalls();
        Jobs.start(app, ResultCodes.SCORE_JOB_ID);
        Backend.await(() -> PreferencesHelper.getPreference(app, "overallUserScore", 0) == 87);
        assertEquals(87, (int) PreferencesHelper.getPreference(app, "overallUserScore", 0));
        assertEquals(calls + 1, scoreCalls());
    }

    @Test
    public void jobWithoutCredentialsFinishes() throws Exception {
        Activated.device("DEMO01");
        Activated.orgFiles();
        ScoreJobScheduler.scheduleScoreJob();
        // No scope token is stored any more.
        PreferencesHelper.putPreference(app, "ARITY_SCOPE_TOKEN", "");
        JobService job = Jobs.start(app, ResultCodes.SCORE_JOB_ID);
        // getIsJobFinished shows that the service called jobFinished for this run.
        assertTrue(shadowOf(job).getIsJobFinished());
    }
}
