package app.ui.disclaimer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens details when an underlined item is clicked.
 */
class DisclaimerItemClickListener implements AdapterView.OnItemClickListener {
  /**
   * Fragment hosting the list.
   */
  final DisclaimerFragment fragment;

  /**
   * Constructor.
   */
  DisclaimerItemClickListener(DisclaimerFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Dispatches the clicked disclaimer when it is underlined.
   *
   * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The adapter is null when the fragment had no context at view setup.
    if (fragment.adapter != null) {
      Disclaimer disclaimer = fragment.adapter.getItem(i);
      // Non-underlined items ignore clicks since their value is already shown inline.
      if (disclaimer.isUnderlined()) {
        fragment.dispatchDisclaimer(disclaimer);
      }
    }
  }
}
