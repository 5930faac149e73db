/*
 * Caches the heading, count and description text views of one flipper page and fills them from a
 * model. bind sets all three texts, then pads the description by 11 dp: above it when the count
 * line has text, below it when the count line is empty. The spacing therefore shifts with whether
 * a subtitle is present. The model is kept in a field but not read again.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.DialogFragmentModel;

import app.format.AppUtils;

public class EventPageHolder {
    private TextView headingView;
    private TextView descriptionView;
    private TextView countView;
    private DialogFragmentModel model;

    public EventPageHolder(View view) {
        headingView = view.findViewById(R.id.txt_heading);
        countView = view.findViewById(R.id.txt_event_count);
        descriptionView = view.findViewById(R.id.txt_event_description);
    }

    public void bind(DialogFragmentModel model){
        this.model = model;
        headingView.setText(model.getTitle());
        countView.setText(model.getSubTitle());
        descriptionView.setText(model.getDescription());
        int bottomMargin = (int) AppUtils.dpToPx(GarlaDexApp.getInstance().getApplicationContext().getResources(), 11);
        if (countView.getText().length() != 0){
            descriptionView.setPadding(0, bottomMargin, 0, 0);
        }else {
            descriptionView.setPadding(0, 0, 0, bottomMargin);
        }
    }
}
