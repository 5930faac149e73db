/*
 * Fragment for the bug-report screen. newInstance stores the message under bug_message in the
 * fragment arguments. k3 creates a BugReportPresenter bound to this fragment. The other overrides
 * supply the hint, the title and the close and send content-description string resources.
 */
package instabug.bug.report;

import android.os.Bundle;

import com.instabug.bug.R;
import com.instabug.bug.view.reporting.x_2;

import bugreport.Presenter;

public class BugReportFragment extends x_2 {
    public static final String TAG = "a";

    public static BugReportFragment newInstance(String bugMessage) {
        BugReportFragment fragment = new BugReportFragment();
        Bundle args = new Bundle();
        args.putString("bug_message", bugMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Presenter k3() {
        return new BugReportPresenter(this);
    }

    @Override
    public String getHint() {
        return M(R.string.IBGReportBugHint);
    }

    @Override
    protected int o3() {
        return R.string.ibg_core_ic_close_bug_report_content_description;
    }

    @Override
    protected int q3() {
        return R.string.ibg_report_send_content_description;
    }

    @Override
    public String getTitle() {
        return M(R.string.IBGPromptOptionsReportBug);
    }
}
