/*
 * Display surface the presenter drives: loading state, navigation buttons, trip, trail and count
 * display, overlays, dialogs and event selection.
 */
package app.tripdetails;

import android.widget.ImageView;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.garladex.model.DialogFragmentModel;
import com.selrator.garladex.model.GPSTrailBean;
import com.selrator.garladex.model.OverlayCircle;
import com.selrator.garladex.model.Trip;
import com.selrator.garladex.utilities.trips.TripType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface TripDetailsView {
    void hideLoading();

    /**
     * Set from previousTrips being non-empty.
     */
    void setNextEnabled(boolean enabled);

    /**
     * Set from nextTrips being non-empty.
     */
    void setPreviousEnabled(boolean enabled);

    /**
     * The presenter passes only 1001, 1002 or 1003 here.
     */
    void setSelectedEvent(int eventType);

    void setTripTypeIcon(TripType tripType, ImageView imageView);

    void showBatteryWarning(int endReason, int minBatteryLevel);

    /**
     * May receive null when showDialog gets an event type other than 1001 to 1003.
     */
    void showDialog(DialogFragmentModel dialogFragmentModel);

    void showEndReasonNotice(boolean visible);

    /**
     * Keys follow countEventsByType: 0 for the total, 1, 3 and 102105106 for the per-type counts.
     */
    void showEventCounts(HashMap<Integer, Integer> hashMap);

    void showLoading();

    void showOverlays(ArrayList<OverlayCircle> arrayList);

    /**
     * The first list is the GPS trail, trimmed on the normal path and untrimmed after a trip type
     * change.
     */
    void showTrail(List<GPSTrailBean> list, List<DEMEventInfo> events);

    void showTrip(Trip trip);

    void showTripHeader(Trip trip);

    void showTripIcon(Trip trip);

    void showTripTypeChange(String tripId, TripType tripType);

    void refreshMap();

    void refreshNavigation();

    void applyColourScheme();

}
