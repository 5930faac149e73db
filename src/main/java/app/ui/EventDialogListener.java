/*
 * Callback contract through which the event dialog hands paging to its host, reads back the
 * current page and reports closing.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.ViewFlipper;

public interface EventDialogListener {
    void onDialogClosed();
    void showNextPage(ViewFlipper page);
    void showPreviousPage(ViewFlipper page);
    int getCurrentPage();
    void setArrowViews(ImageView pervious, ImageView next);
}
