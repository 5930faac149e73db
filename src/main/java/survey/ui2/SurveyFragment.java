/*
 * Base for the rating fragments; it shows a survey question by navigating to a new question
 * fragment built from the survey and its button data.
 */
package survey.ui2;

import com.instabug.survey.models.ActionButtonData;
import com.instabug.survey.models.Survey;

import navigation.FragmentNavigator;

import survey.ui.SurveyQuestionFragment;

public abstract class SurveyFragment extends SurveyBaseFragment {

    @Override
    protected void showQuestion(Survey survey, ActionButtonData questionData) {
        FragmentNavigator.navigateTo(
                getFragmentManager(),
                SurveyQuestionFragment.newInstance(survey, questionData),
                0,
                0
        );
    }

}
