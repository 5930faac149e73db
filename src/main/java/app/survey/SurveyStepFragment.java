/*
 * Displays one step of a survey, adding a themed progress bar and an arrow close button to the
 * behaviour inherited from SurveyPagerFragment. initViews lets the parent set up first, then looks
 * up both views; either may be absent, so every later method checks it for null. On each step
 * change the parent's handling runs first, then the close button is shown or hidden based on
 * whether the survey is NPS and whether the step is first or last. Progress is animated in
 * hundredths of a step.
 */
package app.survey;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import animation.VisibilityAnimator;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import core.CoreSettings;
import icons.ArrowDrawable;
import theme.ColorTheme;
import util.LayoutUtils;

public class SurveyStepFragment extends SurveyPagerFragment {
    private ImageView closeButton;
    private ProgressBar progressBar;

    /**
     * Creates a new survey step fragment for the given survey.
     */
    public static SurveyStepFragment newInstance(Survey survey, boolean showsStatusBar) {
        // Passing the values through setArguments lets them survive when the framework re-creates
        // the fragment.
        Bundle bundle = createArguments(survey, showsStatusBar);
        SurveyStepFragment fragment = new SurveyStepFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The parent's setup must run before the lookups below, which search the inflated layout
        // by id.
        super.initViews(view, savedInstanceState);
        setupCloseButton();
        styleProgressBar();
    }

    private void setupCloseButton() {
        closeButton = (ImageView) findViewById(R.id.instabug_ic_survey_close);
        if (closeButton == null) return;

        if (getActivity() != null) {
            // A thin white arrow; the button starts invisible and onStepChanged decides when it
            // appears, and in right-to-left layouts the icon is flipped.
            ArrowDrawable closeIcon = new ArrowDrawable(getActivity(),
                    ContextCompat.getColor(getActivity(), android.R.color.white),
                    ArrowDrawable.Stroke.THIN);
            closeButton.setImageDrawable(closeIcon.getCurrent());
            closeButton.setOnClickListener(this);
            closeButton.setVisibility(View.INVISIBLE);
            // set content description
            closeButton.setContentDescription(getString(R.string.feature_request_go_back));

            if (LayoutUtils.isRtl(getActivity())) {
                closeIcon.setFlipped(true);
            }
            closeIcon.setIconState(ArrowDrawable.IconState.ARROW);
        }
    }

    private void styleProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.survey_step_progressbar);
        if (progressBar == null) return;

        // Progress bar
        LayerDrawable bgLayerDrawable;
        Drawable drawable = progressBar.getProgressDrawable();
        // The cast assumes the layout gives the bar a LayerDrawable; any other drawable type
        // throws ClassCastException here.
        bgLayerDrawable = (LayerDrawable) drawable;
        Drawable backgroundDrawable;
        if (CoreSettings.getTheme() == ColorTheme.InstabugColorThemeLight) {
            backgroundDrawable = getResources().getDrawable(R.drawable.ibg_survey_progressbar_background_light);
        } else {
            backgroundDrawable = getResources().getDrawable(R.drawable.ibg_survey_progressbar_background_dark);
        }
        bgLayerDrawable.setDrawableByLayerId(android.R.id.background,
                backgroundDrawable);
        // Layer index 1 is tinted with the primary color in SRC_IN mode, so only its
        // non-transparent pixels take the color.
        bgLayerDrawable.getDrawable(1).setColorFilter(CoreSettings.getPrimaryColor(), PorterDuff.Mode.SRC_IN);


        progressBar.setProgressDrawable(bgLayerDrawable);
    }

    @Override
    void animateProgress(int step, int surveyStepsCount) {
        if (progressBar == null) return;

        // Each step is worth 100 units so the integer animation moves smoothly; for step 1 of 4
        // the max is 400 and the bar animates from its current value to 200, half full.
        progressBar.setMax(surveyStepsCount * 100);
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), (step + 1) * 100);
        animation.setDuration(200); // 0.2 second
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onStepChanged(int screenId, Survey survey) {
        super.onStepChanged(screenId, survey);
        if (closeButton == null) return;
        // Non-NPS surveys show the button at once, without animation, on any step after the first;
        // the first step falls through to the animated hide.
        if (!survey.isNPSSurvey()) {
            if (!isFirstStep()) {
                isLastStep();
                closeButton.setVisibility(View.VISIBLE);
                return;
            }
        } else if (survey.isNPSSurvey()) {
            if (!isLastStep()) {
                if (isFirstStep()) {
                    closeButton.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    updateCloseVisibility(View.VISIBLE);
                    return;
                }
            }
        } else {
            return;
        }

        updateCloseVisibility(View.INVISIBLE);
    }

    private void updateCloseVisibility(int visibility) {
        if (closeButton == null)
            return;

        // Runs the show animation only when VISIBLE is requested and the button is not yet
        // visible; every other request runs the hide animation.
        if (visibility == View.VISIBLE && closeButton.getVisibility() != View.VISIBLE)
            VisibilityAnimator.show(closeButton);
        else
            VisibilityAnimator.hide(closeButton);
    }

    @Override
    protected boolean isProgressEnabled() {
        return true;
    }

    @Override
    protected void setProgressVisibility(int visibility) {
        if (progressBar == null)
            return;
        progressBar.setVisibility(visibility);
    }

    @Override
    protected int getThemeColor() {
        // Uses the same global primary color that tints the progress layer.
        return CoreSettings.getPrimaryColor();
    }

    @Override
    protected void showCloseButton() {
        if (closeButton != null) {
            // Shows the button immediately, unlike hideCloseButton, which animates through
            // updateCloseVisibility.
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideCloseButton() {
        updateCloseVisibility(View.INVISIBLE);
    }
}
