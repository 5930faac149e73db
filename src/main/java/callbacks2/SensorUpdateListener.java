package callbacks2;

import model.BaseFragment;

/**
 * Callback receiving a fragment, message, speed and trip count on each update.
 */
public interface SensorUpdateListener {
    void onUpdate(BaseFragment fragment,
                  String message,
                  float speed,
                  long tripCount);
}
