/*
 * Base fragment for survey screens. It takes the survey from a SurveyActivity host in onCreate,
 * sets up the question text and dialog container in initViews, and routes gesture actions to
 * showSurvey or to a SurveyListener host's finish callbacks. showSurvey requests a position from
 * the activity based on the survey and its first question, then builds a new SurveyStepFragment
 * for the fragment container, but only while the activity is resumed. SurveyGestures is reset when
 * the fragment is destroyed.
 */
package app.survey;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import gestures.SurveyActionListener;
import gestures.SurveyGestures;
import host.SurveyListener;
import host.SurveyPosition;
import questions.NpsQuestionFragment;
import questions.QuestionStepFragment;
import ui.base.BaseFragment;
import utils.DiagnosticsBanner;
import utils.LayoutDirectionUtils;
import utils.VersionUtils;

public abstract class SurveyFragment extends BaseFragment implements View.OnClickListener, SurveyActionListener {

    /**
     * Set from the host in onCreate and null when the host is not a SurveyActivity; most methods
     * return early in that case.
     */
    public Survey survey;
    protected SurveyItemListener listener;
    protected RelativeLayout dialogContainer;
    protected TextView questionTextView;
    /**
     * The question this fragment shows; its position in the survey's list feeds the content
     * description.
     */
    protected com.instabug.survey.models.b_2 currentQuestion;
    protected View shadowView;

    /**
     * Sets up the views of this fragment.
     *
     * @param view               view for the fragment.
     * @param savedInstanceState saved bundle.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without an activity or context, nothing is set up and the view fields stay unassigned.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof SurveyActivity) {
            ((SurveyActivity) getActivity()).v2(false);
        }
        if (getContext() == null) {
            return;
        }

        shadowView = findView(R.id.survey_shadow);

        questionTextView = (TextView) view.findViewById(R.id.instabug_text_view_question);
        dialogContainer = (RelativeLayout) findView(R.id.instabug_survey_dialog_container);

        if (VersionUtils.isAccessibilityEnabled()) {
            if (dialogContainer != null) {
                // With accessibility on, the container is kept out of screen-reader focus;
                // setScreenReaderFocusable exists only from API 28.
                dialogContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                if (Build.VERSION.SDK_INT >= 28) {
                    dialogContainer.setScreenReaderFocusable(false);
                }
            }
        }


        // Fragments whose isSpecialSurvey is false are rotated 180 degrees in RTL layouts.
        if (getContext() != null && !isSpecialSurvey() && LayoutDirectionUtils.isRtl(getContext())) {
            view.setRotation(180);
        }

        if (this instanceof QuestionStepFragment) return;

        setQuestionContentDescription(questionTextView);


    }


    /**
     * Moves accessibility focus to the view and sends a selected event; a null view is ignored.
     */
    public void performAccessibilityClick(View view) {
        if (view != null) {
            view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, new Bundle());
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }

    protected void setQuestionContentDescription(TextView questionTextView) {
        if (!VersionUtils.isAccessibilityEnabled()) return;

        if (survey == null
                || survey.getQuestions().size() <= 1
                || currentQuestion == null
                || questionTextView == null) return;

        int total = survey.getQuestions().size();
        // For example, the third of five questions gives index 3 and total 5, while a question
        // missing from the list gives index 0.
        int index = survey.getQuestions().indexOf(currentQuestion) + 1;
        String description = getString(R.string.ibg_surveys_question_order_content_description,
                index, total, currentQuestion.e());

        questionTextView.setContentDescription(description);
    }

    public void showSurvey(Survey survey, boolean isFromPreviousStep) {

        if (getActivity() == null) return;

        if (!(getActivity() instanceof SurveyActivity)) return;

        if (survey != null &&
                survey.getQuestions() != null
                && survey.getQuestions().size() > 0) {

            // Only the survey type and the first question's f() choose the position. Type 2 or f()
            // 3 gives PRIMARY. f() 2 gives PRIMARY, then SECONDARY if any question has another
            // f(). Anything else gives SECONDARY.
            if (survey.getType() == 2 || survey.getQuestions().get(0).f() == 3) {
                ((SurveyActivity) getActivity()).o2(SurveyPosition.PRIMARY, true);
            } else if (survey.getQuestions().get(0).f() == 2) {
                ((SurveyActivity) getActivity()).o2(SurveyPosition.PRIMARY, true);
                boolean hasOtherType = false;
                for (com.instabug.survey.models.b_2 question : survey.getQuestions()) {
                    if (question.f() != 2) {
                        hasOtherType = true;
                        break;
                    }
                }

                if (hasOtherType) {
                    ((SurveyActivity) getActivity()).o2(SurveyPosition.SECONDARY, true);
                }
            } else {
                ((SurveyActivity) getActivity()).o2(SurveyPosition.SECONDARY, true);
            }

        }

        // The position requests above always happen, but the fragment chain below runs only while
        // the activity is RESUMED.
        if (getActivity() == null || getActivity().getLifecycle().getCurrentState() != Lifecycle.State.RESUMED)
            return;

        getActivity().t1()
                .q()
                .t(0, 0)
                .r(R.id.instabug_fragment_container, SurveyStepFragment.newInstance(survey, isFromPreviousStep))
                .j();

    }

    @Override
    public void onSurveyAction() {
        if (this.survey == null) {
            return;
        }
        showSurvey(this.survey, false);
    }

    public void setListener(SurveyItemListener listener) {
        this.listener = listener;
    }


    public abstract String getSurveyTitle();

    public abstract boolean isSpecialSurvey();

    @Override
    public void onSurveyFinished() {
        if (survey == null) {
            return;
        }
        // NPS surveys finishing from an NpsQuestionFragment use finishNpsSurvey and all others use
        // finishSurvey; nothing happens when the host is not a SurveyListener.
        if (survey.isNPSSurvey() && this instanceof NpsQuestionFragment) {
            if (getActivity() instanceof SurveyListener) {
                ((SurveyListener) getActivity()).finishNpsSurvey(survey);
            }

        } else {
            if (getActivity() instanceof SurveyListener) {
                ((SurveyListener) getActivity()).finishSurvey(survey);
            }
        }
    }

    protected void limitQuestionLines() {
        if (getActivity() == null) return;

        if (questionTextView == null) return;

        // Caps the question at three lines on compact screens and leaves the existing limit
        // elsewhere.
        if (DiagnosticsBanner.isCompactScreen(getActivity())) {
            questionTextView.setMaxLines(3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof SurveyActivity) {
            // Read before super.onCreate runs; with no activity, the method returns before either
            // step.
            this.survey = ((SurveyActivity) getActivity()).w2();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Gesture state is reset on every destroy, before the base class runs.
        SurveyGestures.reset();
        super.onDestroy();
    }
}
