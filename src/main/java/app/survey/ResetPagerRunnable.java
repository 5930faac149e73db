/*
 * Runnable that calls T(true) on the fragment's viewPager, read when it runs, whenever that pager
 * is set.
 */
package app.survey;

class ResetPagerRunnable implements Runnable {
    final SurveyPagerFragment fragment;

    ResetPagerRunnable(SurveyPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.viewPager != null) {
            fragment.viewPager.T(true);
        }
    }
}
