/*
 * Runnable that calls one of two pager methods depending on layout direction, reading the survey
 * and current position from the host fragment; nothing happens without a survey, a context or a
 * pager.
 */
package app.survey;

import android.text.TextUtils;

import com.instabug.library.ui.custom.InstabugViewPager;

import utils.LayoutDirectionUtils;

class NextPageRunnable implements Runnable {
    final SurveyPagerFragment fragment;
    final InstabugViewPager pager;

    NextPageRunnable(SurveyPagerFragment fragment, InstabugViewPager pager) {
        this.fragment = fragment;
        this.pager = pager;
    }

    @Override
    public void run() {
        if (fragment.survey != null && fragment.getContext() != null) {
            if (pager != null) {
                if (LayoutDirectionUtils.isRtl(fragment.getContext())) {
                    // In RTL layouts, move only when the current question has an answer
                    if (fragment.survey.getQuestions().get(fragment.currentPosition).a() != null) {
                        // currentPosition must be a valid question index for these lookups, and a
                        // null or empty answer means no pager call.
                        String answer = fragment.survey.getQuestions().get(fragment.currentPosition).a();
                        if (!TextUtils.isEmpty(answer)) {
                            pager.T(true);
                        }
                    }
                } else {
                    // Outside RTL layouts, R(true) is called unconditionally.
                    pager.R(true);
                }
            }
        }
    }

}
