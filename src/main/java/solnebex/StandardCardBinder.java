/*
 * Lists the calls a presenter makes on this screen: three opens, three flow starts, a redraw and
 * onLanvaLinDisabled.
 */
package solnebex;

import ui.base.ViewContract;

/**
 * The bug report screen as BugReportPresenter drives it.
 */
public interface StandardCardBinder extends ViewContract {
    void openBugReport();

    void openFeedback();

    void openAskQuestion();

    void startBugReportFlow();

    void startFeedbackFlow();

    void startChatsFlow();

    void refreshView();

    void onLanvaLinDisabled();
}
