/*
 * Callback receiving a TripDataPayload with a message, speed value and trip count.
 */
package callbacks2;

import model.TripDataPayload;

public interface SensorUpdateListener {
    void onUpdate(TripDataPayload fragment,
                  String message,
                  float speed,
                  long tripCount);
}
