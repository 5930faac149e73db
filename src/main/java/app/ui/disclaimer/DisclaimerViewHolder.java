package app.ui.disclaimer;

import android.annotation.SuppressLint;
import android.widget.TextView;

/**
 * View holder for disclaimer adapter.
 */
@SuppressLint("ERADICATE_FIELD_NOT_INITIALIZED")
class DisclaimerViewHolder {
  /**
   * Shows the disclaimer key.
   */
  TextView keyView;
  /**
   * Shows the disclaimer value.
   */
  TextView valueView;
}
