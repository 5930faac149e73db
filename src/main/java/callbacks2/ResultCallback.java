/*
 * Single-method callback through which a TripEventInfo result reaches the implementer.
 */
package callbacks2;

import model.TripEventInfo;

public interface ResultCallback {
    void onResult(TripEventInfo result);
}
