/*
 * Feeds Disclaimer objects to a ListView, inflating a row only when no recycled view is given and
 * keeping its view holder in the view tag. Each row shows the key and either the value or, for
 * underlined entries, an underlined key with no value.
 */
package app.ui.disclaimer;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.instabug.library.R;

import java.util.ArrayList;

/**
 * Adapter for {@link Disclaimer} list view.
 */
public class DisclaimerAdapter extends BaseAdapter {

  /**
   * Disclaimers shown in the list.
   */
  private ArrayList items;
  /**
   * Context used to inflate item views.
   */
  private Context context;

  /**
   * Constructor.
   */
  public DisclaimerAdapter(Context context, ArrayList items) {
    this.context = context;
    // The list is kept by reference, and every element must be a Disclaimer or the cast in getItem
    // fails.
    this.items = items;
  }

  /**
   * Fetches individual disclaimer using given position.
   */
  @Override
  public Disclaimer getItem(int position) {
    return (Disclaimer) items.get(position);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids shift when items are inserted or removed.
    return position;
  }

  /**
   * Binds key and value of a disclaimer; underlined entries show only their key.
   * @see BaseAdapter#getView(int, View, ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Disclaimer disclaimer = getItem(position);
    View view;
    CharSequence key = disclaimer.getKey();
    String value = "";
    DisclaimerViewHolder holder;

    // The holder is stored as the tag so that reusing this row later skips the findViewById
    // lookups.
    if (null == convertView) {
      holder = new DisclaimerViewHolder();
      view = LayoutInflater.from(context).inflate(R.layout.instabug_lyt_item_disclaimer,
          parent, false);
      holder.keyView = view.findViewById(R.id.tvKey);
      holder.valueView = view.findViewById(R.id.tvValue);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (DisclaimerViewHolder) convertView.getTag();
    }

    if (disclaimer.isUnderlined()) {
      // The span covers the whole key, from 0 to its length; value stays empty, so a recycled
      // row's old value is cleared.
      SpannableString attributed = new SpannableString(key);
      attributed.setSpan(new UnderlineSpan(), 0, attributed.length(), 0);
      key = attributed;
    } else {
      // String.valueOf shows a null value as the text "null" instead of failing.
      value = String.valueOf(disclaimer.getValue());
    }

    // Either view may be missing from the inflated layout, so each is set only if it was found.
    if (holder.keyView != null) {
      holder.keyView.setText(key);
    }
    if (holder.valueView != null) {
      holder.valueView.setText(value);
    }
    return view;
  }
}
