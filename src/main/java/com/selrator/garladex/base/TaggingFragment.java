/*
 * Fragment base that offers two dialogs built from the same terms-and-services layout, each with
 * different text and buttons, plus toolbar back navigation. The tagging tip dialog runs the
 * caller's callback and stores the USER_ACCEPTED_GOT_IT preference only when its accept button is
 * pressed. The superstar dialog hides its second button, and either button simply dismisses it.
 * setupBackArrow tints the arrow white and, on click, records a back event when the host is the
 * trip details screen and then finishes the host activity. Every method calls getActivity() or
 * resources, so the fragment must be attached when any of them runs.
 */
package com.selrator.garladex.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.analytics.TripDetailsTracker;
import app.prefs.PreferencesHelper;

import com.selrator.garladex.R;
import com.selrator.garladex.ui.trips.tripdetails.TripDetailsActivity;

import log.Logger;

/**
 * Shows the dialog that the user has already tagged, the tagging tip dialog,
 * and sets up the toolbar back arrow.
 */
public class TaggingFragment extends Fragment {


    /**
     * Takes a View only so it fits the navigation click listener as a method reference. The
     * tracking check runs before finish() is called on the host.
     */
    private void navigateBack(View view) {
        refreshIfTripDetails();
        getActivity().finish();
    }

    /**
     * Accept dismisses, runs the callback, then saves the preference as true; cancel only
     * dismisses, so the preference is written only on accept. Clicks from any other view id do
     * nothing.
     */
    private void onTermsDialogClick(AlertDialog dialog, Runnable runnable, View view) {
        int id = view.getId();
        if (id == R.id.read_terms) {
            dialog.dismiss();
            runnable.run();
            PreferencesHelper.putPreference(getContext(), "USER_ACCEPTED_GOT_IT", Boolean.TRUE);
        } else if (id == R.id.close_app) {
            dialog.dismiss();
        }
    }

    /**
     * Both ids lead to the same dismissal, with no callback and no stored preference.
     */
    private static void dismissOnClick(AlertDialog dialog, View view) {
        int id = view.getId();
        if (id == R.id.read_terms) {
            dialog.dismiss();
        } else if (id == R.id.close_app) {
            dialog.dismiss();
        }
    }

    /**
     * SRC_ATOP keeps the icon's shape and replaces its colour with white before the drawable
     * becomes the navigation icon.
     */
    private void setBackArrowIcon(Toolbar toolbar) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * Compares simple class names, so the back event is tracked only when the host activity's
     * simple name equals TripDetailsActivity's; any other host is finished without tracking.
     */
    private void refreshIfTripDetails() {
        if (getActivity().getClass().getSimpleName().equals(TripDetailsActivity.class.getSimpleName())) {
            TripDetailsTracker.trackBack();
        }
    }

    /**
     * One-button informational dialog: reuses the terms layout, swaps in the superstar header and
     * already-tagged message, relabels the accept button and hides the close button.
     */
    public void showTaggingSuperstarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogBody = layoutInflater.inflate(R.layout.dialog_terms_and_services, null);
        TextView tvDialogHeader = dialogBody.findViewById(R.id.header_dialog_text);
        TextView tvDialogMessage = dialogBody.findViewById(R.id.msg_tv);
        tvDialogHeader.setText(getActivity().getResources().getString(R.string.tagging_superstar_txt));
        tvDialogMessage.setText(getActivity().getResources().getString(R.string.already_tagged_text));
        Button btReadTerms = dialogBody.findViewById(R.id.read_terms);
        btReadTerms.setText(getActivity().getResources().getString(R.string.got_it));
        Button btCloseApp = dialogBody.findViewById(R.id.close_app);
        btCloseApp.setVisibility(View.GONE);
        builder.setView(dialogBody);
        AlertDialog alertDialog = builder.create();
        // Listeners are attached after show(), and each captures the created dialog so a click can
        // dismiss it.
        alertDialog.show();

        btReadTerms.setOnClickListener(v -> dismissOnClick(alertDialog, v));
        btCloseApp.setOnClickListener(v -> dismissOnClick(alertDialog, v));
    }

    /**
     * The runnable runs only when the accept button is pressed, and the second button is
     * relabelled as cancel. Cancelling neither runs the callback nor saves the preference, so the
     * tip can be shown again.
     */
    public void showTaggingTipDialog(Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogBody = layoutInflater.inflate(R.layout.dialog_terms_and_services, null);
        TextView tvDialogHeader = dialogBody.findViewById(R.id.header_dialog_text);
        TextView tvDialogMessage = dialogBody.findViewById(R.id.msg_tv);
        tvDialogHeader.setText(getActivity().getResources().getString(R.string.tagging_tip));
        tvDialogMessage.setText(getActivity().getResources().getString(R.string.you_can_tag_only_once_text));
        Button btReadTerms = dialogBody.findViewById(R.id.read_terms);
        btReadTerms.setText(getActivity().getResources().getString(R.string.got_it));
        Button btCloseApp = dialogBody.findViewById(R.id.close_app);
        btCloseApp.setText(getActivity().getResources().getString(R.string.cancel));
        builder.setView(dialogBody);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btReadTerms.setOnClickListener(v -> onTermsDialogClick(alertDialog, runnable, v));
        btCloseApp.setOnClickListener(v -> onTermsDialogClick(alertDialog, runnable, v));
    }

    /**
     * A null toolbar is logged under the remote log tag and skipped, so the caller gets no back
     * arrow instead of an exception.
     */
    public void setupBackArrow(Toolbar toolbar) {
        if (toolbar == null) {
            Logger.tag("remote-log-tag");
            Logger.log("Toolbar is null to add back arrow");
            return;
        }
        setBackArrowIcon(toolbar);

        toolbar.setNavigationOnClickListener(this::navigateBack);
    }

}
