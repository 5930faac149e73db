/*
 * Reporting fragment for suggesting an improvement. It is built with an optional message argument,
 * hands itself to a FeedbackHintProvider as presenter, and supplies the header, hint and
 * accessibility description resources that the provider and the base screen read.
 */
package app.feedback;

import android.os.Bundle;

import com.instabug.bug.R;
import com.instabug.bug.view.reporting.x_2;

public class SuggestImprovementFragment extends x_2 {

    public static final String TAG = "lc.a";

    /// Factory method
    public static SuggestImprovementFragment newInstanceWithMessage(
            String message) {
        SuggestImprovementFragment fragment = new SuggestImprovementFragment();
        Bundle args = new Bundle();
        // Stored under "bug_message" in the fragment arguments, so the message survives recreation
        // of the fragment.
        args.putString("bug_message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String v() {
        return M(R.string.instabug_str_feedback_header);
    }

    @Override
    protected bugreport.ReportingPresenter k3() {
        return new FeedbackHintProvider(this);
    }

    @Override
    public String o() {
        return M(R.string.IBGSuggestImprovementHint);
    }

    @Override
    protected int o3() {
        return R.string.ibg_core_ic_close_suggest_improvement_content_description;
    }

    @Override
    protected int q3() {
        return R.string.ibg_suggestion_send_content_description;
    }
}
