/*
 * Page listener that, on each selection, records the position in the host fragment, notifies a
 * SurveyListener host activity, and then runs the fragment's page updates in a fixed order; scroll
 * callbacks are ignored.
 */
package app.survey;

import androidx.viewpager.widget.ViewPager;

import com.instabug.survey.models.Survey;

import host.SurveyListener;

class PageSelectionListener implements ViewPager.OnPageChangeListener {
    final SurveyPagerFragment fragment;
    final Survey survey;

    PageSelectionListener(SurveyPagerFragment fragment, Survey survey) {
        this.fragment = fragment;
        this.survey = survey;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Set first so that the later update calls and any runnables read the new position.
        fragment.currentPosition = position;
        if (fragment.getActivity() != null && fragment.getActivity() instanceof SurveyListener) {
            ((SurveyListener) fragment.getActivity()).onPageSelected(position);
        }
        // Uses the survey captured at construction, not one re-read from the fragment.
        fragment.handlePageChange(position, this.survey);
        fragment.updateProgress(position);
        fragment.limitQuestionLines();
        fragment.updateAccessibilityFocus(position);
        fragment.focusQuestion(position);
    }
}
