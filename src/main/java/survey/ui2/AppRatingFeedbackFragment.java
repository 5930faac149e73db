/*
 * Shows the two rating prompts with custom layouts through SurveyDialogBuilder, each wired to a
 * callback that forwards button choices to the presenter. The first prompt uses AppRatingCallback
 * and the second uses StoreRatingCallback. Both prompts use only the question and button texts;
 * the title is never displayed.
 */
package survey.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;

/**
 * Displays two-step app survey dialogs with custom layouts.
 */
public class AppRatingFeedbackFragment extends SurveyFragment {

    /**
     * Puts the survey into the fragment arguments under the survey argument key before returning
     * the new fragment.
     */
    public static AppRatingFeedbackFragment newInstance(Survey ratingSurvey) {

        Bundle args = new Bundle();

        args.putSerializable("KEY_SURVEY_ARGUMENT", ratingSurvey);

        AppRatingFeedbackFragment fragment = new AppRatingFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showRatingFeedbackDialog(String title,
                                         String question,
                                         String submitText,
                                         String advanceText) {

        FragmentActivity activity = getActivity();
        // Returns without showing anything when the fragment is detached from an activity.
        if (activity == null) return;

        // The title argument is not passed on, since the builder has no title setter.
        new SurveyDialogBuilder(activity)
                .withLayout(R.layout.instabug_custom_app_rating_feedback)
                .withQuestion(question)
                .withYesText(submitText)
                .withNoText(advanceText)
                .withCallback(new AppRatingCallback(this))
                .show();
    }


    @Override
    public void showStoreRatingDialog(String title,
                                      String question,
                                      String finishText,
                                      String secondAdvanceText) {

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        new SurveyDialogBuilder(activity)
                .withLayout(R.layout.instabug_custom_store_rating)
                .withQuestion(question)
                .withYesText(finishText)
                .withNoText(secondAdvanceText)
                .withCallback(new StoreRatingCallback(this))
                .show();
    }
}
