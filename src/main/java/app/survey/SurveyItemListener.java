/*
 * Callbacks telling a listener that a survey item was clicked, changed, added or removed.
 */
package app.survey;

import com.instabug.survey.models.b_2;

public interface SurveyItemListener {

    void onItemClicked(b_2 survey);

    void onItemChanged(b_2 survey);

    void onItemAdded(b_2 survey);

    void onItemRemoved(b_2 survey);
}
