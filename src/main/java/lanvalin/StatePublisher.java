/*
 * Lazily created singleton publisher; reset drops the instance, so the next getInstance call
 * creates a new one.
 */
package lanvalin;

import pubsub.Publisher;

public class StatePublisher extends Publisher {
    private static StatePublisher instance;

    public static StatePublisher getInstance() {
        if (instance == null) {
            instance = new StatePublisher();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }
}
