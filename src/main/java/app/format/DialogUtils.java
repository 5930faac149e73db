/*
 * Shows a themed alert that has one dismiss button, and opens links in a Custom Tab. Both are
 * static fire-and-forget calls that return nothing.
 */
package app.format;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selrator.garladex.R;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * A class that shows AlertDialogs and opens links.
 */

public class DialogUtils {

    /*Ok button for general purpose*/

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /*General Error Dialog*/
    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        alert.setTitle(title);
        alert.setMessage(message);
        // Back presses and taps outside the dialog are ignored, so the positive button is the only
        // way to close it.
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.got_it,
                (dialog, which) -> onDialogCancel(dialog, which));
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        // The button exists only once the dialog is shown, which is why its colour is set after
        // show() and not on the builder.
        Button mOkButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mOkButton.setTextColor(ContextCompat.getColor(context, R.color.dark_sky_blue));
    }

    /*Open link*/
    public static void openUrl(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Builds a default Custom Tab with no toolbar colour or other options set.
        builder.build().launchUrl(context, Uri.parse(url));
    }

}
