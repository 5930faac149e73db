package survey.ui2;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.review.ReviewInfo;
import com.instabug.survey.models.ActionButtonData;
import com.instabug.survey.models.Survey;

import review.InAppReviewHelper;

import surveysettings.SurveyConditions;

import java.util.ArrayList;
import java.util.List;

import ui.base.WeakViewPresenter;

/**
 * Drives the two-step rating flow; the view is held weakly and may be gone at any call.
 */
public class SurveyPresenter extends WeakViewPresenter<SurveyView> {
    /**
     * Filled asynchronously by GooglePlayReviewListener; null until the request succeeds.
     */
    @Nullable
    ReviewInfo reviewInfo = null;

    private Survey survey;

    SurveyPresenter(SurveyView view, Survey survey) {
        super(view);
        this.survey = survey;
        // The review info is prefetched only when the host fragment is attached to an activity.
        if (survey.isGooglePlayAppRating() && view.getHost() != null &&
                ((Fragment) view.getHost()).getActivity() != null) {
            InAppReviewHelper.requestReviewInfo(((Fragment) view.getHost()).getActivity(),
                    new GooglePlayReviewListener(this));
        }
    }

    public void closeSurvey() {
        SurveyView view = viewReference.get();
        if (view != null && survey != null) {
            view.onSurveyClosed(survey);
        }
    }

    /**
     * Picks the first answer of question one, then notifies the view.
     */
    void advanceFirstQuestion() {
        List<ActionButtonData> surveyQuestions = survey.getQuestions();
        // An empty survey leaves state and view untouched.
        if (surveyQuestions == null || surveyQuestions.isEmpty()) return;

        // Get the first question's answers
        ArrayList<String> question1Answers = surveyQuestions.get(0).getAnswers();
        if (question1Answers == null || question1Answers.isEmpty()) return;

        // Set the first question's answer to the first available answer
        surveyQuestions.get(0).setAnswer(question1Answers.get(0));

        // Notify the view that the first question is answered
        SurveyView view = viewReference.get();
        if (view != null) {
            view.onAnswerFirstQuestion(survey);
        }
    }

    void advanceSecondQuestion() {
        // Make sure the survey questions exist and the list has at least two questions
        List<ActionButtonData> surveyQuestions = survey.getQuestions();
        // Needs two questions; otherwise nothing changes.
        if (surveyQuestions == null || surveyQuestions.size() < 2) return;

        // Get the answers for the first question
        ArrayList<String> question1Answers = surveyQuestions.get(0).getAnswers();

        // Check if the first question has valid answers (should have at least two options)
        if (question1Answers == null || question1Answers.size() < 2) return;

        // Get the answers for the second question
        ArrayList<String> question2Answers = surveyQuestions.get(1).getAnswers();

        // Check if the second question has valid answers
        if (question2Answers == null || question2Answers.size() < 2) return;

        surveyQuestions.get(1).setAnswer(question2Answers.get(1)); // Select the second answer for the second question

        // Notify the view that the second question is answered
        SurveyView view = viewReference.get();
        if (view != null) {
            view.onAnswerSecondQuestion(survey);
        }
    }

    /**
     * Records the first answer of question one, then chooses store rating, Play review or
     * advancing.
     */
    void submitAnswers() {
        ArrayList<String> question1Answers = survey.getQuestions() == null || survey.getQuestions().isEmpty()
                ? null : survey.getQuestions().get(0).getAnswers();
        if (question1Answers != null && !question1Answers.isEmpty()) {
            survey.getQuestions().get(0).setAnswer(question1Answers.get(0));
        }

        if (SurveyConditions.shouldShowStoreRating()) {
            if (!survey.isGooglePlayAppRating()) {
                showStoreRatingDialog();
            } else {
                // The survey is marked shown before the review flow is launched.
                notifySurveyShown();
                requestGooglePlayReview();
            }
        } else {
            // Without store rating the first question is answered again and the view notified.
            advanceFirstQuestion();
        }
    }

    /**
     * Does nothing until reviewInfo is set and the host fragment has an activity.
     */
    public void requestGooglePlayReview() {
        SurveyView view = viewReference.get();
        if (view != null && reviewInfo != null && view.getHost() != null && ((Fragment) view.getHost()).getActivity() != null) {
            InAppReviewHelper.launchReviewFlow(((Fragment) view.getHost()).getActivity(),
                    reviewInfo,
                    new GooglePlayReviewFlowListener(this));
        }
    }


    /**
     * Picks the first answer of question two when available, then always logs a rate event.
     */
    void finishRating() {
        // Get the survey questions and check their existence
        List<ActionButtonData> surveyQuestions = survey.getQuestions();
        if (surveyQuestions != null && surveyQuestions.size() >= 2) {

            // Check answers for the first question
            ArrayList<String> question1Answers = surveyQuestions.get(0).getAnswers();
            if (question1Answers != null && !question1Answers.isEmpty()) {

                // Validate answers for the second question
                ArrayList<String> question2Answers = surveyQuestions.get(1).getAnswers();
                // Empty second-question answers stop before the rate event is added.
                if (question2Answers == null || question2Answers.size() == 0) return;

                // Set the answer for the second question to the first available answer
                surveyQuestions.get(1).setAnswer(question2Answers.get(0));
            }
        }

        // Runs even when there are fewer than two questions.
        survey.addRateEvent();

        // Notify the view that the survey has been rated
        SurveyView view = viewReference.get();
        if (view != null) {
            view.onSurveyRated(survey);
        }
    }

    /**
     * Picks the second answer of question one; fewer than two answers leaves everything unchanged.
     */
    public void advanceToNextSurvey() {
        ArrayList<ActionButtonData> surveyQuestions = survey.getQuestions();
        if (surveyQuestions == null || surveyQuestions.isEmpty()) return;

        // Get the first question's answers
        ActionButtonData actionButtonData = surveyQuestions.get(0);
        if (actionButtonData == null || actionButtonData.getAnswers() == null) return;
        
        ArrayList<String> question1Answers = actionButtonData.getAnswers();
        if (question1Answers != null && question1Answers.size() >= 2) {
            // Set the first question's answer to the second available answer
            actionButtonData.setAnswer(question1Answers.get(1));

            // Notify the view that the survey progressed
            SurveyView view = viewReference.get();
            if (view != null) {
                view.onSurveyProgressed(survey);
            }
        }
    }


    /**
     * Question one needs at least two answers, used as the yes and no button texts.
     */
    public void showFeedbackDialog() {
        if (survey == null) return;

        List<ActionButtonData> surveyQuestions = survey.getQuestions();
        if (surveyQuestions == null || surveyQuestions.isEmpty()) return;

        // Get the question to be shown
        ActionButtonData question = surveyQuestions.get(0);

        // Fetch the view and check if it's not null
        SurveyView surveyView = viewReference.get();
        if (surveyView == null || question == null) return;

        // Get the question's answers and check if it's not null
        ArrayList<String> answers = question.getAnswers();
        if (answers == null || answers.size() < 2) return;

        // Show the rating feedback dialog using the view
        surveyView.showRatingFeedbackDialog(null,
                question.getText(),
                answers.get(0),
                answers.get(1));
    }


    /**
     * Uses question two; its first two answers become the yes and no texts.
     */
    public void showStoreRatingDialog() {
        // Get the survey questions
        List<ActionButtonData> surveyQuestions = survey.getQuestions();
        if (surveyQuestions == null || surveyQuestions.size() < 2) return;

        // Get the second question to be shown
        ActionButtonData question = surveyQuestions.get(1);

        // Fetch the view and check if it's not null
        SurveyView surveyView = viewReference.get();
        if (surveyView == null || question == null || question.getAnswers() == null || question.getAnswers().size() < 2)
            return;

        // Show the store rating dialog using the view
        surveyView.showStoreRatingDialog(null,
                question.getText(),
                question.getAnswers().get(0),
                question.getAnswers().get(1));
    }


    /**
     * Reports the survey as shown if both view and survey exist.
     */
    public void notifySurveyShown() {
        SurveyView view = viewReference.get();
        if (view != null && survey != null) {
            view.onSurveyShown(survey);
        }
    }

}
