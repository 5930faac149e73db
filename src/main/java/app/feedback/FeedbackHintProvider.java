/*
 * Supplies the feedback report's type, title, comment hint and extra-info flag to a reporting
 * view. The title and hint read the view's own text through the held view reference and pass it to
 * HeaderFormatter with a custom placeholder key, so a customized text can replace the default.
 */
package app.feedback;

import bugreport.PrefsReader;
import bugreport.ReportingView;

import app.strings.HeaderFormatter;

import com.instabug.library.InstabugCustomTextPlaceHolder;

import app.bugreport.ReproStepsMode;
import app.settings.LanvaLinSettings;

public class FeedbackHintProvider extends PrefsReader {
    FeedbackHintProvider(ReportingView hintPresenter) {
        super(hintPresenter);
    }

    @Override
    protected String getReportType() {
        return "feedback";
    }

    @Override
    public String getCommentHint() {
        String typeString = "";
        ReportingView presenter;
        // If the reference is null or its view has been released, an empty string is passed to the
        // formatter instead.
        if (viewReference != null && (presenter = (ReportingView) viewReference.get()) != null) {
            typeString = presenter.o();
        }
        return HeaderFormatter.getString(InstabugCustomTextPlaceHolder.Key.COMMENT_FIELD_HINT_FOR_FEEDBACK, typeString);
    }

    @Override
    public boolean isExtraInfoEnabled() {
        // True when any extra field is configured or repro steps are not disabled.
        return !LanvaLinSettings.getInstance().getExtraFields().isEmpty()
                || LanvaLinSettings.getInstance().getReproStepsMode() != ReproStepsMode.DISABLED;
    }

    @Override
    public String getTitle() {
        String typeString = "";
        ReportingView presenter;
        if (viewReference != null && (presenter = (ReportingView) viewReference.get()) != null) {
            typeString = presenter.v();
        }
        return HeaderFormatter.getString(InstabugCustomTextPlaceHolder.Key.REPORT_FEEDBACK, typeString);
    }
}
