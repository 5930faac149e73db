/*
 * Runs score retrieval as a scheduled job and reports completion through the retriever's callback.
 */
package com.selrator.garladex.utilities.scoring;

import android.app.job.JobParameters;
import android.app.job.JobService;

import log.Logger;

public class ScoreRetrievalJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        ScoreRetriever.retrieveScore(new ScoreCallback() {
            @Override
            public void onFinished(boolean successful) {
                // The second argument asks the scheduler to reschedule, so only an unsuccessful
                // retrieval is retried.
                jobFinished(params, !successful);
            }

            @Override
            public void onError(String error) {
                Logger.tag("remote-log-tag");
                Logger.error(error);
                jobFinished(params, false);
            }
        });
        // True means the work continues in the background and the job stays open until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        ScoreRetriever.stopRetrieval();
        // Asks the scheduler to reschedule a job that was stopped before it finished.
        return true;
    }
}
