/*
 * Calls the pager's R(true) unconditionally in RTL layouts and T(true) otherwise, the reverse of
 * NextPageRunnable's choice; nothing happens without a survey or a context.
 */
package app.survey;

import android.text.TextUtils;

import com.instabug.library.ui.custom.InstabugViewPager;

import utils.LayoutDirectionUtils;

class PreviousPageRunnable implements Runnable {
    final SurveyPagerFragment fragment;
    final InstabugViewPager pager;

    PreviousPageRunnable(SurveyPagerFragment fragment, InstabugViewPager pager) {
        this.fragment = fragment;
        this.pager = pager;
    }

    @Override
    public void run() {
        if (fragment.survey != null && fragment.getContext() != null) {
            if (LayoutDirectionUtils.isRtl(fragment.getContext())) {
                // pager must be non-null here, since this path does not check it.
                pager.R(true);
            } else {
                // Outside RTL layouts, move only when the current question has an answer
                if (fragment.survey.getQuestions().get(fragment.currentPosition).a() != null) {
                    // currentPosition must be a valid question index, and a null or empty answer
                    // means no call.
                    String answer = fragment.survey.getQuestions().get(fragment.currentPosition).a();
                    if (!TextUtils.isEmpty(answer)) {
                        pager.T(true);
                    }
                }
            }
        }

    }
}
