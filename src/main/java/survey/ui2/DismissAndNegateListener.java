/*
 * Handles the no button by dismissing the dialog, then reporting the no choice to the callback
 * when it is not null.
 */
package survey.ui2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissAndNegateListener implements View.OnClickListener {

    final AlertDialog dialog;
    final SurveyActionCallback callback;

    DismissAndNegateListener(AlertDialog dialog, SurveyActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) callback.onNoSelected();
    }
}
