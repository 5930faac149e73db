/*
 * Presenter for bug reports with the type "bug". It builds the hint and title by passing the
 * view's strings through HeaderFormatter with placeholder keys, and reports content based on
 * repro-step settings.
 */
package instabug.bug.report;

import android.annotation.SuppressLint;

import bugreport.BasePresenter;
import bugreport.BugReportView;

import utils.HeaderFormatter;

import com.instabug.library.InstabugCustomTextPlaceHolder;

import settings.SettingsManager;

import app.bugreport.ReproStepsMode;

public class BugReportPresenter extends BasePresenter {
    BugReportPresenter(BugReportView view) {
        super(view);
    }

    @Override
    protected String getType() {
        return "bug";
    }

    @SuppressLint("ERADICATE_INCONSISTENT_SUBCLASS_RETURN_ANNOTATION")
    @Override
    public String getHint() {
        BugReportView view = null;
        // viewRef may be null or its view already cleared; either case leaves the base hint empty.
        if (viewRef != null) view = (BugReportView) viewRef.get();

        String tempHint;
        if (view == null) tempHint = "";
        else tempHint = view.getHint();

        //noinspection ConstantConditions
        return HeaderFormatter.format(InstabugCustomTextPlaceHolder.Key.COMMENT_FIELD_HINT_FOR_BUG_REPORT, tempHint);
    }

    @Override
    public boolean hasContent() {
        // True when repro steps exist or the repro-step mode is anything other than DISABLED, even
        // with an empty step list.
        return !SettingsManager.getInstance().getReproSteps().isEmpty()
                || SettingsManager.getInstance().getReproStepsMode() != ReproStepsMode.DISABLED;
    }

    @SuppressLint("ERADICATE_INCONSISTENT_SUBCLASS_RETURN_ANNOTATION")
    @Override
    public String getTitle() {
        BugReportView view = null;
        // Same null and cleared-view handling as getHint, giving an empty base title.
        if (viewRef != null) view = (BugReportView) viewRef.get();

        String tempTitle;
        if (view == null) tempTitle = "";
        else tempTitle = view.getTitle();

        //noinspection ConstantConditions
        return HeaderFormatter.format(InstabugCustomTextPlaceHolder.Key.REPORT_BUG, tempTitle);
    }
}
