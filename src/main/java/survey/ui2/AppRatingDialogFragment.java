/*
 * Shows the two rating prompts as plain alert dialogs built from titles, questions and button
 * texts rather than custom layouts. In the first dialog the positive button submits answers and
 * the negative button advances to the next survey. In the second dialog the positive button
 * finishes the rating and the negative button advances the second question. Each button handler
 * forwards to the presenter only when one is set.
 */
package survey.ui2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.instabug.survey.models.Survey;

import dialogs.AlertDialogBuilder;

public class AppRatingDialogFragment extends SurveyFragment {
    @Override
    public void showRatingFeedbackDialog(String mainTitle, String question, String yesText, String noText) {
        FragmentActivity activity = getActivity();

        // No dialog is shown when the fragment is not attached to an activity.
        if (activity != null) {
            new AlertDialogBuilder(activity)
                    .setTitle(mainTitle)
                    .setMessage(question)
                    .setCancelable(false)
                    .setPositiveButton(yesText, this::onSubmitClicked)
                    .setNegativeButton(noText, this::onAdvanceClicked)
                    .show();
        }
    }

    // Method to handle the final survey prompt
    @Override
    public void showStoreRatingDialog(String mainTitle, String question, String yesText, String noText) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            new AlertDialogBuilder(activity)
                    .setTitle(mainTitle)
                    .setMessage(question)
                    .setCancelable(false)
                    .setPositiveButton(yesText, this::onFinishClicked)
                    .setNegativeButton(noText, this::onSecondAdvanceClicked)
                    .show();
        }
    }

    /**
     * The dialog interface and button index are ignored; only the presenter is used.
     */
    private void onSubmitClicked(DialogInterface dialogInterface, int i) {
        if (presenter != null)
            presenter.submitAnswers();
    }

    private void onAdvanceClicked(DialogInterface dialogInterface, int i) {
        if (presenter != null)
            presenter.advanceToNextSurvey();
    }

    private void onFinishClicked(DialogInterface dialogInterface, int i) {
        if (presenter != null)
            presenter.finishRating();
    }

    private void onSecondAdvanceClicked(DialogInterface dialogInterface, int i) {
        if (presenter != null)
            presenter.advanceSecondQuestion();
    }

    /**
     * Stores the survey under the survey argument key in the fragment arguments, the same key used
     * by the feedback fragment's factory.
     */
    public static AppRatingDialogFragment newInstance(Survey survey) {
        Bundle arg = new Bundle();

        arg.putSerializable("KEY_SURVEY_ARGUMENT", survey);

        AppRatingDialogFragment appRatingDialogFragment = new AppRatingDialogFragment();
        appRatingDialogFragment.setArguments(arg);
        return appRatingDialogFragment;
    }
}
