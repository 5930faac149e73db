/*
 * Logs the outcome of launching the Google Play in-app review flow: a debug message on completion
 * and the exception on failure.
 */
package survey.ui2;

import com.google.android.gms.tasks.Task;

import com.instabug.survey.ReviewFlowListener;

import utils.CrashLogger;

class GooglePlayReviewFlowListener implements ReviewFlowListener {
    GooglePlayReviewFlowListener(SurveyPresenter surveyPresenter) {

    }

    @Override
    public void onComplete(Task task) {
        CrashLogger.logDebug("IBG-Surveys", "Google Play In-app review ready to show");
    }

    @Override
    public void onFailure(Exception e) {
        CrashLogger.logException("IBG-Surveys", "Showing Google Play In-app review failed", e);
    }
}
