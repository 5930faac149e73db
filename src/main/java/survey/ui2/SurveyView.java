/*
 * Callbacks the presenter uses to report survey progress (shown, progressed, rated, first or
 * second question answered, closed) and to request the two rating dialogs.
 */
package survey.ui2;

import com.instabug.survey.models.Survey;

import ui.base.ViewContract;

public interface SurveyView extends ViewContract {
    void onSurveyShown(Survey survey);

    void onSurveyProgressed(Survey survey);

    void onSurveyRated(Survey survey);

    void onAnswerFirstQuestion(Survey survey);

    void onAnswerSecondQuestion(Survey survey);

    void onSurveyClosed(Survey survey);

    void showRatingFeedbackDialog(String title, String question, String positiveButtonText, String negativeButtonText);

    void showStoreRatingDialog(String title, String question, String positiveButtonText, String negativeButtonText);

}
