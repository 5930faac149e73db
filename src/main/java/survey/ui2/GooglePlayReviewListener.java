/*
 * Receives the result of requesting Google Play review info. On success it stores the info on the
 * presenter so a later review request can launch the flow; on failure it only logs.
 */
package survey.ui2;

import com.google.android.play.core.review.ReviewInfo;

import com.instabug.survey.ReviewRequestListener;

import utils.CrashLogger;

class GooglePlayReviewListener implements ReviewRequestListener {
    final SurveyPresenter surveyPresenter;

    GooglePlayReviewListener(SurveyPresenter surveyPresenter) {
        this.surveyPresenter = surveyPresenter;
    }

    @Override
    public void onSuccess(ReviewInfo result) {
        surveyPresenter.reviewInfo = result;
        CrashLogger.logDebug("IBG-Surveys", "Google Play In-app review task succeeded");
    }

    @Override
    public void onFailure(Exception e) {
        CrashLogger.logException("IBG-Surveys", "Requesting Google Play In-app review failed", e);
    }
}
