package app.ui.disclaimer;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.instabug.library.R;

import host.ReportTextHost;

import util.ActivityUtils;

import ui.base.BaseFragment;

/**
 * Shows the list of disclaimers and opens details when one is selected.
 */
public class DisclaimerFragment extends BaseFragment {

  /**
   * Listens to disclaimer selection via {@link #dispatchDisclaimer(Disclaimer)}.
   * Will be set when ::onAttach.
   */
  Listener listener;
  /**
   * Shows ui texts and manages item click actions.
   */
  DisclaimerAdapter adapter;
  /**
   * Shows list of ui texts.
   */
  ListView listView;
  /**
   * Host activity whose report text is replaced while this fragment is shown.
   */
  ReportTextHost callbacks;
  /**
   * Report text of the host before it was replaced, restored on destroy.
   */
  CharSequence reportText = "";

  /**
   * Notifies {@link #listener} of the selected disclaimer.
   */
  final void dispatchDisclaimer(Disclaimer disclaimer) {
    // No listener is set when the host activity is not a ReportTextHost.
    if (listener != null) {
      listener.onDisclaimerSelected(disclaimer);
    }
  }

  /**
   * Returns a new instance of DisclaimerFragment.
   */
  public static DisclaimerFragment newInstance() {
    return new DisclaimerFragment();
  }

  /**
   * @see ui.base.BaseFragment#getLayoutId()
   */
  @Override
  protected int getLayoutId() {
    return R.layout.instabug_lyt_disclaimer;
  }

  /**
   * Prepares the disclaimer list.
   * @see ui.base.BaseFragment#initViews(android.view.View, Bundle)
   */
  @Override
  protected void initViews(View rootView, Bundle savedInstanceState) {
    // Each piece is guarded because the fragment may be detached while views are prepared.
    if (getActivity() != null) {
      ActivityUtils.prepare(getActivity());
    }
    if (getContext() != null) {
      adapter = new DisclaimerAdapter(getContext(), DisclaimerRepository.getDisclaimers());
    }
    listView = (ListView) findView(R.id.instabug_disclaimer_list);
    if (listView != null && adapter != null) {
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new DisclaimerItemClickListener(this));
    }
    // The host's current text is saved before replacement so onDestroy can restore it.
    if (callbacks != null) {
      reportText = callbacks.getReportText();
      callbacks.setReportText(getLocalizedString(R.string.ib_str_report_data));
    }
  }

  /**
   * @see ui.base.BaseFragment#onAttach(Context)
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Hosts that are not ReportTextHost get no listener or callbacks, and selections are dropped.
    if (getActivity() instanceof ReportTextHost) {
      // This makes sure that the enclosing activity has implemented the
      // callback interface. If not, it throws an exception
      try {
        // A ReportTextHost that is not also a Listener fails here with a ClassCastException naming
        // the context.
        listener = (Listener) context;
        callbacks = (ReportTextHost) getContext();
      } catch (ClassCastException e) {
        throw new ClassCastException(context.toString()
            + " must implement DisclaimerFragment.Callbacks");
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so onCreateOptionsMenu is called and can clear the menu.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    menu.clear(); //no icons here
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  /**
   * @see ui.base.BaseFragment#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (callbacks != null) {
      // Restores the saved text; String.valueOf yields "null" if reportText was set to null.
      callbacks.setReportText(String.valueOf(reportText));
    }
  }

  /**
   * @see ui.base.BaseFragment#onDetach()
   */
  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach so onDestroy after detach does not touch a gone activity.
    callbacks = null;
  }

  /**
   * Host activities should implement this to route disclaimer selection event
   */
  public interface Listener {

    void onDisclaimerSelected(Disclaimer disclaimer);
  }

}
