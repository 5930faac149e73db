/*
 * Runnable that, for one page position, either focuses a text-input step or hides the keyboard,
 * reading the pager adapter, survey and focus flag from the host fragment. It does nothing when
 * the adapter or survey is missing or when the position is not below the adapter's count.
 */
package app.survey;

import input.TextInputStepFragment;
import keyboard.KeyboardUtils;
import utils.VersionUtils;

class DelayedStepRunnable implements Runnable {
    final SurveyPagerFragment fragment;
    final int position;

    DelayedStepRunnable(SurveyPagerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment.pagerAdapter != null && fragment.survey != null &&
                fragment.pagerAdapter.getCount() > position) {
            // With accessibility enabled, neither path calls focusInput.
            boolean isEnabledA11y = VersionUtils.isAccessibilityEnabled();
            SurveyFragment stepFragment = fragment.pagerAdapter.getStepFragment(position);
            if (stepFragment instanceof TextInputStepFragment && !isEnabledA11y) {
                ((TextInputStepFragment) stepFragment).focusInput();
            } else {

                // Store-rating surveys whose question at this position has f() of 0 take the inner
                // branch; every other case hides the keyboard when an activity is attached.
                if (fragment.survey.isStoreRatingSurvey() &&
                        fragment.survey.getQuestions().size() > position &&
                        fragment.survey.getQuestions().get(position).f() == 0) {

                    if (fragment.shouldFocusInput && !isEnabledA11y &&
                            stepFragment instanceof TextInputStepFragment) {
                        ((TextInputStepFragment) fragment.pagerAdapter.getStepFragment(position)).focusInput();
                        fragment.shouldFocusInput = false;
                    } else if (fragment.getActivity() != null) {
                        KeyboardUtils.hideKeyboard(fragment.getActivity());
                    }
                } else {
                    if (fragment.getActivity() != null) {
                        KeyboardUtils.hideKeyboard(fragment.getActivity());
                    }
                }
            }
        }
    }
}
