/*
 * Survey fragment base that adds a close button, tap handling and swipe gestures on the dialog
 * container. Clicks either dismiss the survey or reopen it through showSurvey. Touches on a
 * dismissible survey's container go to SurveyGestures and to a lazily built GestureDetector, whose
 * callbacks route back into this fragment. The casts in dismissSurvey and onClick assume the host
 * is a SurveyActivity.
 */
package app.survey;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.ui.SurveyActivity;

import compact.CompactSurveyFragment;
import confirmation.ConfirmationSurveyFragment;
import gestures.SurveyGestureDetectorListener;
import gestures.SurveyGestures;
import host.SurveyPosition;
import intro.IntroSurveyFragment;
import keyboard.KeyboardUtils;
import questions.NpsQuestionFragment;
import survey.ui.SurveyQuestionFragment;
import utils.VersionUtils;

public abstract class DismissibleSurveyFragment extends SurveyFragment implements View.OnTouchListener {

    protected ImageView closeButton;
    private GestureDetector gestureDetector;

    /**
     * initialize the views and its click listeners.
     *
     * @param view               view for the fragment.
     * @param savedInstanceState saved bundle.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Runs first because the base initViews assigns dialogContainer, which is read below.
        super.initViews(view, savedInstanceState);
        closeButton = (ImageView) findView(R.id.survey_partial_close_btn);
        if (closeButton != null && survey != null) {
            // Orders the close button after the root view in accessibility traversal; this has no
            // effect unless accessibility is enabled.
            setCloseTraversalAfter(closeButton.getRootView().getId());
            if (survey.isDismissible()) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(this);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }

        if (dialogContainer != null) {
            if (survey != null && survey.isDismissible()) {
                // Touch gestures are attached only for dismissible surveys, while container clicks
                // are always wired.
                dialogContainer.setOnTouchListener(this);
            }
            dialogContainer.setOnClickListener(this);
        }
    }

    @Override
    public boolean isSpecialSurvey() {
        // True for exactly these four fragment types; the base initViews skips the RTL rotation
        // for them, and onTouch passes the flag on to SurveyGestures.
        return this instanceof SurveyQuestionFragment
                || this instanceof CompactSurveyFragment
                || this instanceof ConfirmationSurveyFragment
                || this instanceof IntroSurveyFragment;
    }

    protected void setCloseTraversalAfter(int id) {
        if (!VersionUtils.isAccessibilityEnabled()) return;
        if (closeButton != null) {
            closeButton.setAccessibilityTraversalAfter(id);
        }
    }

    protected void dismissSurvey(Survey survey) {
        if (getActivity() != null) {
            // NPS surveys shown from an NpsQuestionFragment go to the activity's v; every other
            // case goes to y2.
            if (survey.isNPSSurvey() && this instanceof NpsQuestionFragment) {
                ((SurveyActivity) getActivity()).v(survey);

            } else {
                ((SurveyActivity) getActivity()).y2(survey);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a survey, both the close action and the reopen action are ignored.
        if (this.survey == null) {
            return;
        }

        int id = v.getId();
        // For example, tapping the question text reopens the survey only when the activity's q2()
        // is not SECONDARY, while a container tap always reopens it.
        if (id == R.id.survey_partial_close_btn) {
            dismissSurvey(survey);
        } else if (id == R.id.instabug_survey_dialog_container
                || (id == R.id.instabug_text_view_question
                && getActivity() != null && ((SurveyActivity) getActivity()).q2() != SurveyPosition.SECONDARY)
        ) {
            showSurvey(this.survey, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (survey == null) return;
        if (getActivity() == null) return;
        if (!(getActivity() instanceof SurveyActivity)) return;

        // Store-rating surveys request PRIMARY with animation; other question fragments request
        // PARTIAL without animation.
        if (this instanceof SurveyQuestionFragment) {
            boolean shouldAnimateTransition = false;
            SurveyPosition position = SurveyPosition.PARTIAL;
            if (this.survey.isStoreRatingSurvey()) {
                shouldAnimateTransition = true;
                position = SurveyPosition.PRIMARY;
            }
            ((SurveyActivity) getActivity()).o2(position, shouldAnimateTransition);
        }
        // Runs for every fragment type once the guards pass, not only for question fragments.
        SurveyGestures.resume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getActivity() == null) return false;
        KeyboardUtils.hideKeyboard(getActivity());
        SurveyGestures.handleTouch(v, event, isSpecialSurvey(), false, this);
        // Built on the first touch, once a context exists, and reused afterwards.
        if (gestureDetector == null && getContext() != null) {
            gestureDetector = new GestureDetector(getContext(), new SurveyGestureDetectorListener(new SurveyGestureCallbacks(this)));
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true consumes the event once an activity is attached, so the container's own
        // click handling does not see these touches.
        return true;
    }
}
