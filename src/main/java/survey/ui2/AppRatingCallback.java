/*
 * Maps the custom feedback dialog's yes, no and close choices onto the fragment presenter's
 * submit, advance-to-next-survey and close actions.
 */
package survey.ui2;

class AppRatingCallback implements SurveyActionCallback {
    final AppRatingFeedbackFragment fragment;

    AppRatingCallback(AppRatingFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onYesSelected() {
        // The presenter is read on each click; when it is null the click is ignored.
        SurveyPresenter presenter = fragment.presenter;
        if (presenter != null)
            presenter.submitAnswers();
    }

    @Override
    public void onNoSelected() {
        SurveyPresenter presenter = fragment.presenter;
        if (presenter != null)
            presenter.advanceToNextSurvey();
    }

    @Override
    public void onCloseSelected() {
        SurveyPresenter presenter = fragment.presenter;
        if (presenter != null)
            presenter.closeSurvey();
    }

}
