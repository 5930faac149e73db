/*
 * Builds and shows the custom survey dialogs. It inflates the given layout into a non-cancelable
 * translucent AlertDialog and looks up the question, yes, no, illustration and close views by id,
 * filling in only those the layout contains. Buttons are themed for the current color theme, texts
 * are set, and click listeners forward each choice to the callback. The footer is handled and,
 * with white labeling, recolored before showing.
 */
package survey.ui2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.instabug.survey.R;

import coreapi.InstabugCore;

import utils.VersionUtils;

import settings.ColorTheme;
import settings.Feature;

public abstract class SurveyDialogHelper {

    /**
     * Attaches a listener that finishes the whole activity to the close button, when the layout
     * has one.
     */
    private static void setupCloseButton(Activity activity, View contentView) {
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.survey_partial_close_btn);
        if (closeBtn == null) return;

        // Where the platform supports it, accessibility services traverse the close button after
        // its root view.
        if (VersionUtils.supportsAccessibilityTraversal()) {
            closeBtn.setAccessibilityTraversalAfter(closeBtn.getRootView().getId());
        }
        closeBtn.setOnClickListener(new ActivityFinishListener(activity));
    }

    private static void setClickListenerIfPresent(View view, View.OnClickListener listener) {
        if (view != null)
            view.setOnClickListener(listener);
    }

    private static void bindButtons(Button yesBtn, Button noBtn, ImageView closeBtn,
                                    AlertDialog dialog, SurveyActionCallback callback) {
        setClickListenerIfPresent(yesBtn, new DismissAndConfirmListener(dialog, callback));
        setClickListenerIfPresent(noBtn, new DismissAndNegateListener(dialog, callback));
        // Runs after setupCloseButton, so this listener replaces the activity-finishing one,
        // because a view keeps only its last click listener.
        setClickListenerIfPresent(closeBtn, new CloseClickListener(callback));
    }

    /**
     * The light theme gives a black yes button with white text and the light negative background
     * and illustration; any other theme inverts the colors and uses the dark variants.
     */
    private static void applyThemeColors(Button yesBtn, Button noBtn,
                                         AppCompatImageView illustration) {
        if (InstabugCore.getTheme() == ColorTheme.InstabugColorThemeLight) {
            yesBtn.setTextColor(Color.WHITE);
            noBtn.setTextColor(Color.BLACK);
            yesBtn.setBackgroundColor(Color.BLACK);
            noBtn.setBackgroundResource(R.drawable.ib_survey_bg_apprating_negative);

            if (illustration != null)
                illustration.setImageResource(R.drawable.ib_ic_survey_apprating_light);
        } else {
            yesBtn.setTextColor(Color.BLACK);
            noBtn.setTextColor(Color.WHITE);
            yesBtn.setBackgroundColor(Color.WHITE);
            noBtn.setBackgroundResource(R.drawable.ib_survey_bg_apprating_negative_dark);

            if (illustration != null)
                illustration.setImageResource(R.drawable.ib_ic_survey_apprating_dark);
        }
    }

    /**
     * Sets a text only when both the view and its string are non-null, so a missing view or an
     * absent string leaves the layout's own text in place.
     */
    private static void setTexts(TextView questionText,
                                 String questionContent,
                                 Button yesBtn,
                                 String yesText,
                                 Button noBtn,
                                 String noText) {
        if (questionText != null && questionContent != null)
            questionText.setText(questionContent);
        if (yesBtn != null && yesText != null)
            yesBtn.setText(yesText);
        if (noBtn != null && noText != null)
            noBtn.setText(noText);
    }

    static void showDialog(Activity activity,
                           int layoutId,
                           String questionText,
                           String yesText,
                           String noText,
                           SurveyActionCallback callback) {

        // Skips showing when the activity is already finishing.
        if (activity.isFinishing()) return;

        AlertDialog dialog = new AlertDialog.Builder(activity,
                android.R.style.Theme_Translucent_NoTitleBar
        ).create();

        View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        dialog.setView(contentView);
        dialog.setCancelable(false);

        TextView question = (TextView) contentView.findViewById(R.id.instabug_text_view_question);
        Button yesBtn = (Button) contentView.findViewById(R.id.ib_survey_btn_yes);
        Button noBtn = (Button) contentView.findViewById(R.id.ib_survey_btn_no);
        AppCompatImageView illustration = (AppCompatImageView) contentView.findViewById(R.id.ib_survey_custom_dialog_illustration);
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.survey_partial_close_btn);

        // Theming needs both buttons and the illustration; if any is missing, the buttons keep
        // their layout colors.
        if (yesBtn != null && noBtn != null && illustration != null)
            applyThemeColors(yesBtn, noBtn, illustration);

        setTexts(question, questionText, yesBtn, yesText, noBtn, noText);
        setupCloseButton(activity, contentView);
        bindButtons(yesBtn, noBtn, closeBtn, dialog, callback);

        InstabugCore.handlePbiFooter(contentView);
        // With white labeling enabled, the footer gets the dark and light footer colors.
        if (InstabugCore.getFeatureState(Feature.WHITE_LABELING) == Feature.FeatureState.ENABLED)
            InstabugCore.setPbiFooterColors(contentView, R.color.pbi_footer_color_dark, R.color.pbi_footer_color_light);

        dialog.show();
    }
}
