/*
 * Forwards a click on the close control to the callback's close choice, ignoring the click when no
 * callback is set.
 */
package survey.ui2;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SurveyActionCallback callback;

    CloseClickListener(SurveyActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onCloseSelected();
        }
    }
}
