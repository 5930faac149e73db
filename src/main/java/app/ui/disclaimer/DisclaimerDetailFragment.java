package app.ui.disclaimer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.instabug.library.R;

import ui.base.BaseFragment;

/**
 * Shows the value of a single disclaimer.
 */
public class DisclaimerDetailFragment extends BaseFragment {
  /**
   * Text view showing the disclaimer value.
   */
  TextView detailsView;

  /**
   * Disclaimer shown in this screen.
   */
  Disclaimer disclaimer;

  /**
   * Create a new instance of DisclaimerDetailFragment for the given disclaimer.
   */
  public static DisclaimerDetailFragment newInstance(Disclaimer disclaimer) {
    DisclaimerDetailFragment disclaimerDetailFragment = new DisclaimerDetailFragment();

    // Supply the disclaimer as an argument.
    Bundle args = new Bundle();
    // Passed as Serializable so the fragment can rebuild the disclaimer from its arguments after
    // recreation.
    args.putSerializable("disclaimer", disclaimer);
    disclaimerDetailFragment.setArguments(args);

    return disclaimerDetailFragment;
  }

  /**
   * Provides proper layout for disclaimer screen.
   *
   * @see ui.base.BaseFragment#getLayoutId()
   */
  @Override
  protected int getLayoutId() {
    // Layout that must contain the instabug_disclaimer_details view.
    return R.layout.instabug_lyt_disclaimer_details;
  }

  /**
   * Prepares view with disclaimer information.
   *
   * @see ui.base.BaseFragment#initViews(android.view.View, Bundle)
   */
  @Override
  protected void initViews(View rootView, Bundle savedInstanceState) {
    detailsView = (TextView) findView(R.id.instabug_disclaimer_details);
    // Arguments may be missing when created without newInstance; the view then stays empty.
    if (getArguments() != null) {
      disclaimer = (Disclaimer) getArguments().getSerializable("disclaimer");
      if (disclaimer != null && detailsView != null) {
        // String.valueOf turns a null value into the text "null" instead of failing.
        detailsView.setText(String.valueOf(disclaimer.getValue()));
      }
    }
  }
}
