/*
 * Handles the yes button by dismissing the dialog first and then reporting the yes choice to the
 * callback, if one is set.
 */
package survey.ui2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissAndConfirmListener implements View.OnClickListener {

    final AlertDialog dialog;
    final SurveyActionCallback callback;

    DismissAndConfirmListener(AlertDialog dialog, SurveyActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) callback.onYesSelected();
    }
}
