/*
 * Shows one survey question: the factory methods pack the survey and a question into the fragment
 * arguments, onCreate reads the survey back, and initViews wires the inherited submit, answer and
 * progress views to this fragment's click handling. Tapping the answer view, or opening a
 * store-rating survey, calls startSurvey.
 */
package survey.ui;

import android.os.Bundle;
import android.view.View;

import base.BaseFragment;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.b_2;
import com.instabug.survey.ui.SurveyActivity;

import java.io.Serializable;

public class SurveyQuestionFragment extends BaseFragment {

    public static SurveyQuestionFragment newInstance(Survey survey, b_2 question) {
        Bundle args = new Bundle();
        SurveyQuestionFragment fragment = new SurveyQuestionFragment();
        args.putSerializable("survey", survey);
        args.putSerializable("question", question);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects a survey with at least one question; the first element is cast to Serializable so it
     * can go into the Bundle, and that cast fails if the element is not serializable.
     */
    public static SurveyQuestionFragment newFirstQuestionInstance(Survey survey) {
        Bundle args = new Bundle();
        SurveyQuestionFragment fragment = new SurveyQuestionFragment();
        args.putSerializable("survey", survey);
        args.putSerializable("question", (Serializable) survey.getQuestions().get(0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        if (getHostActivity() != null && getHostActivity() instanceof SurveyActivity) {
            ((SurveyActivity) getHostActivity()).v2(true);
        }
        // The answer view is made non-focusable so a tap reaches onClick rather than giving the
        // view focus.
        if (submitButton != null && answerView != null) {
            answerView.setFocusable(false);
            submitButton.setOnClickListener(this);
            answerView.setOnClickListener(this);
            initAnswerView(answerView.getId());
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }

            if (survey != null && survey.isStoreRatingSurvey()) {
                startSurvey(survey, true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no survey restored from the arguments, every click, including the submit button, is
        // ignored.
        if (survey == null) {
            return;
        }
        if (view.getId() == R.id.instabug_edit_text_answer) {
            startSurvey(survey, true);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the survey is read back; the question argument is not read in this class.
        if (getArguments() != null) {
            survey = (Survey) getArguments().getSerializable("survey");
        }
    }
}
