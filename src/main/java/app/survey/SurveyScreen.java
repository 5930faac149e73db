/*
 * View contract for a screen that displays a survey and is notified once it is ready.
 */
package app.survey;

import com.instabug.survey.models.Survey;
import ui.base.ViewContract;

public interface SurveyScreen extends ViewContract {

    void showSurvey(Survey survey);

    void onSurveyReady();

}
