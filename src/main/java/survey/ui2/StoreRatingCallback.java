/*
 * Maps the custom store-rating dialog's choices onto the presenter: yes finishes the rating, no
 * advances the second question, and close reports the survey as shown.
 */
package survey.ui2;

class StoreRatingCallback implements SurveyActionCallback {
    final AppRatingFeedbackFragment fragment;

    StoreRatingCallback(AppRatingFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onYesSelected() {
        SurveyPresenter presenter = fragment.presenter;
        if (presenter != null)
            presenter.finishRating();
    }

    @Override
    public void onNoSelected() {
        SurveyPresenter presenter = fragment.presenter;
        if (presenter != null)
            presenter.advanceSecondQuestion();
    }

    @Override
    public void onCloseSelected() {
        // Close does not close the survey here; it marks the survey as shown.
        SurveyPresenter presenter = fragment.presenter;
        if (presenter != null)
            presenter.notifySurveyShown();
    }

}
