/*
 * Click listener that finishes the given activity whenever the view it is attached to is clicked.
 */
package survey.ui2;

import android.app.Activity;
import android.view.View;

class ActivityFinishListener implements View.OnClickListener {

    final Activity activity;

    ActivityFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
