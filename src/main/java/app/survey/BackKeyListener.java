/*
 * Consumes every back-key event, both down and up, and lets all other keys through unhandled.
 */
package app.survey;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    BackKeyListener(SurveyPagerFragment fragment) {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
