/*
 * Page listener that tells a QuestionStepFragment at the selected position that its page changed,
 * then defers to the base callback.
 */
package app.survey;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import questions.QuestionStepFragment;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final SurveyPagerFragment host;

    PageChangeListener(SurveyPagerFragment host) {
        this.host = host;
    }

    @Override
    public void onPageSelected(int position) {
        // host.fragments must hold an entry at every page position, or get throws.
        Fragment fragment = (Fragment) host.fragments.get(position);
        if (fragment instanceof QuestionStepFragment) {
            ((QuestionStepFragment) fragment).onPageChanged();
        }

        super.onPageSelected(position);
    }
}
