/*
 * Shows one trip's event summary text and per-type event icons in a layout that has no map.
 * newInstance stores the counts map in the fragment arguments, and onCreate reads it back and
 * passes it to the component that injects this fragment. onViewCreated then finds the views and
 * calls summaryBuilder.refresh, which calls back into setSummaryText and showEventIcons.
 * summaryBuilder must therefore be set before the view is created.
 */
package app.tripdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.base.TaggingFragment;

import java.util.HashMap;

public class TripDetailsFragment extends TaggingFragment implements SummaryView {
    public static final String TAG;
    private ImageView brakingIcon;
    private TextView breakdownText;
    private ImageView phoneIcon;
    private ImageView speedingIcon;

    SummaryBuilder summaryBuilder;

    static {
        TAG = "b";
    }

    /**
     * The map is stored as a Serializable under "Events map" so it travels with the fragment
     * arguments; onCreate reads the same key back.
     */
    public static TripDetailsFragment newInstance(HashMap<Integer, Integer> hashMap) {
        Bundle bundle = new Bundle();
        TripDetailsFragment tripDetailsFragment = new TripDetailsFragment();
        bundle.putSerializable("Events map", hashMap);
        tripDetailsFragment.setArguments(bundle);
        return tripDetailsFragment;
    }

    /**
     * A null text leaves whatever the text view already shows.
     */
    @Override // app.tripdetails.SummaryView
    public void setSummaryText(String str) {
        if (str != null) {
            this.breakdownText.setText(str);
        }
    }

    /**
     * The fields must be assigned before refresh, because refresh calls back into setSummaryText
     * and showEventIcons, which use them.
     */
    void bindViews(View view) {
        this.speedingIcon = (ImageView) view.findViewById(R.id.speeding_event_iv);
        this.phoneIcon = (ImageView) view.findViewById(R.id.phone_handling_event_iv);
        this.brakingIcon = (ImageView) view.findViewById(R.id.hard_braking_event_iv);
        this.breakdownText = (TextView) view.findViewById(R.id.trip_details_breakdown_tv);
        this.summaryBuilder.refresh();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Builds the injecting component from this fragment and the counts map stored by
        // newInstance, then injects this fragment.
        GarlaDexApp.getInstance().getAppComponent().buildMapComponent(this, (HashMap) getArguments().getSerializable("Events map")).injectFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_no_map_available, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
    }

    /**
     * Icons are only made visible (0 is View.VISIBLE) and never hidden here; keys 3, 1 and
     * 102105106 must be present or unboxing throws.
     */
    @Override // app.tripdetails.SummaryView
    public void showEventIcons(HashMap<Integer, Integer> hashMap) {
        if (hashMap.get(3).intValue() > 0) {
            this.speedingIcon.setVisibility(0);
        }
        if (hashMap.get(1).intValue() > 0) {
            this.brakingIcon.setVisibility(0);
        }
        if (hashMap.get(102105106).intValue() > 0) {
            this.phoneIcon.setVisibility(0);
        }
    }
}
