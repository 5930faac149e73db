/*
 * Gesture callbacks bound to one dismissible fragment: finish and action events forward to its
 * onSurveyFinished and onSurveyAction, while start, pause and reset do nothing.
 */
package app.survey;

import gestures.GestureCallbacks;

class SurveyGestureCallbacks implements GestureCallbacks {
    final DismissibleSurveyFragment fragment;

    SurveyGestureCallbacks(DismissibleSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        fragment.onSurveyFinished();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onAction() {
        fragment.onSurveyAction();
    }

    @Override
    public void onReset() {

    }
}
