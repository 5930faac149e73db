/*
 * Receives the yes, no or close choice made in a survey dialog.
 */
package survey.ui2;

interface SurveyActionCallback {
    void onYesSelected();
    void onNoSelected();
    void onCloseSelected();
}
