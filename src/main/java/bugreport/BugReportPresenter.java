/*
 * Turns numeric action codes and the current bug's type into navigation calls on a
 * StandardCardBinder view. At construction it subscribes a BugStateChangeListener to the features
 * event stream and keeps that subscription in a CompositeDisposable, which releaseView disposes.
 * Every view call first checks viewRef and the result of viewRef.get() for null, so once the view
 * is gone these calls do nothing.
 */
package bugreport;

import android.net.Uri;

import lanvalin.BugManager;

import com.instabug.library.model.Attachment;

import eventbus.FeaturesEventBus;

import io.reactivex.disposables.CompositeDisposable;

import ui.base.WeakViewPresenter;

import solnebex.StandardCardBinder;

public class BugReportPresenter extends WeakViewPresenter {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BugReportPresenter(StandardCardBinder viewRef) {
        super(viewRef);
        // The listener gets the view itself rather than viewRef, so it holds its own reference
        // until the subscription is disposed.
        this.disposables.add(FeaturesEventBus.getInstance().getEventStream().subscribe(new BugStateChangeListener(this, viewRef)));
    }

    private void handleAskQuestion() {
        // Does nothing when there is no current bug. Otherwise it retypes the bug as "ask a
        // question" and attaches its screenshot URI as the main screenshot, but only if no main
        // screenshot exists and the URI is non-null.
        if (BugManager.getInstance().getCurrentBug() != null) {
            BugManager.getInstance().getCurrentBug().setType("ask a question");
            String consoleOutput = BugManager.getInstance().getCurrentBug().getScreenshotUri();
            if (!BugManager.getInstance().getCurrentBug().hasMainScreenshot() && consoleOutput != null) {
                BugManager.getInstance().getCurrentBug().addAttachment(Uri.parse(consoleOutput), Attachment.Type.MAIN_SCREENSHOT);
            }

            if (this.viewRef != null) {
                StandardCardBinder view = (StandardCardBinder)this.viewRef.get();
                if (view != null) {
                    view.openAskQuestion();
                }
            }

            // The view is refreshed after opening the question screen, so it reflects the changed
            // bug type.
            this.notifyViewUpdate();
        }
    }

    /**
     * Code 161 starts the bug-report flow, 162 starts feedback, 163 goes through handleAskQuestion
     * and 167 starts chats. Any other code is ignored.
     */
    public void handleAction(int action) {
        if (this.viewRef != null) {
            StandardCardBinder view = (StandardCardBinder)this.viewRef.get();
            if (view != null) {
                switch(action) {
                    case 161:
                        view.startBugReportFlow();
                        break;
                    case 162:
                        view.startFeedbackFlow();
                        break;
                    case 163:
                        this.handleAskQuestion();
                        break;
                    case 167:
                        view.startChatsFlow();
                }
            }
        }

    }

    @Override
    public void releaseView() {
        super.releaseView();
        // Disposing ends the event subscription so the listener stops calling into a released
        // view. The isDisposed check skips an already disposed container.
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }

    }

    public void notifyViewUpdate() {
        if (this.viewRef != null) {
            StandardCardBinder view = (StandardCardBinder)this.viewRef.get();
            if (view != null) {
                view.refreshView();
            }
        }

    }

    public void onTypeSelected() {
        if (this.viewRef != null) {
            StandardCardBinder view = (StandardCardBinder)this.viewRef.get();
            if (view != null && BugManager.getInstance().getCurrentBug() != null) {
                // getType() must not be null here, because hashCode() is called on it directly.
                String type = BugManager.getInstance().getCurrentBug().getType();
                byte typeIndex = -1;
                // Maps the type string to an index: bug 0, feedback 1, ask a question 2,
                // not-available 3. The equals check guards against other strings that share a
                // hash, and unmatched types stay at -1.
                switch(type.hashCode()) {
                    case -191501435:
                        if (type.equals("feedback")) {
                            typeIndex = 1;
                        }
                        break;
                    case 97908:
                        if (type.equals("bug")) {
                            typeIndex = 0;
                        }
                        break;
                    case 253684815:
                        if (type.equals("not-available")) {
                            typeIndex = 3;
                        }
                        break;
                    case 1621082316:
                        if (type.equals("ask a question")) {
                            typeIndex = 2;
                        }
                }

                // Indexes 3 and -1 open nothing. For example, a "not-available" bug leaves the
                // view unchanged.
                switch(typeIndex) {
                    case 0:
                        view.openBugReport();
                        break;
                    case 1:
                        view.openFeedback();
                        break;
                    case 2:
                        view.openAskQuestion();
                }

            }
        }
    }
}
