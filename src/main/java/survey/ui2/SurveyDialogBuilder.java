/*
 * Collects a layout, question text, button texts and callback through chained setters, then shows
 * a custom survey dialog through SurveyDialogHelper.
 */
package survey.ui2;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class SurveyDialogBuilder {
    /**
     * Held weakly so the builder does not keep the activity alive; show does nothing once the
     * activity has been collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Defaults to 0 until withLayout is called; show passes it to the inflater as is.
     */
    private int layoutResId;
    private String questionText;
    private String yesText;
    private String noText;
    private SurveyActionCallback callback;

    public SurveyDialogBuilder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public SurveyDialogBuilder withLayout(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public SurveyDialogBuilder withQuestion(String questionText) {
        this.questionText = questionText;
        return this;
    }

    public SurveyDialogBuilder withYesText(String yesText) {
        this.yesText = yesText;
        return this;
    }

    public SurveyDialogBuilder withNoText(String noText) {
        this.noText = noText;
        return this;
    }

    public SurveyDialogBuilder withCallback(SurveyActionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Null texts or a null callback are tolerated by the helper.
            SurveyDialogHelper.showDialog(activity, layoutResId, questionText, yesText, noText, callback);
        }
    }
}
