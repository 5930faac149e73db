/*
 * Runnable that calls T(true) on the given pager each time it runs, so the pager must be non-null.
 */
package app.survey;

import com.instabug.library.ui.custom.InstabugViewPager;

class ScrollToNextRunnable implements Runnable {
    final InstabugViewPager pager;

    ScrollToNextRunnable(SurveyPagerFragment fragment, InstabugViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.T(true);
    }
}
