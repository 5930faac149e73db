/*
 * Runnable that dismisses the presenter's view if it is non-null; showLive posts it to run 5000 ms
 * after the live page is shown.
 */
package onboarding2;

import android.annotation.SuppressLint;

class DismissRunnable implements Runnable {

        final OnboardingPresenter presenter;

        DismissRunnable(OnboardingPresenter presenter) {
            this.presenter = presenter;
        }

        @SuppressLint("NULL_DEREFERENCE")
        @Override
        public void run() {
            if (presenter.view != null) {
                presenter.view.dismiss();
            }

        }
    }
