/*
 * Sends each fix of a batch to the listener as either processed or skipped. It keeps the newest
 * accepted GPS time across calls, so ordering is also checked between one batch and the next.
 */
package app.filters;

import app.sensor2.GpsFix;

import java.util.List;

/**
 * Passes a batch of recorded fixes on before they are saved, skipping any fix that is not newer
 * than the last one passed on (repeated or out-of-order fixes).
 */
public class LocationPostProcessor {
    public interface Listener {
        void onLocationProcessed(GpsFix location);

        void onLocationSkipped(GpsFix location);
    }

    private final Listener listener;
    /**
     * Starts at Long.MIN_VALUE so that any real first fix counts as newer; the value persists
     * between process calls on the same instance.
     */
    private long lastTime = Long.MIN_VALUE;

    public LocationPostProcessor(Listener listener) {
        this.listener = listener;
    }

    public void process(List<GpsFix> locations) {
        for (GpsFix location : locations) {
            // Equal times count as repeats: fixes with times 5, 5, 4, 6 give processed, skipped,
            // skipped, processed.
            if (location.getGpsTime() > lastTime) {
                lastTime = location.getGpsTime();
                listener.onLocationProcessed(location);
            } else {
                listener.onLocationSkipped(location);
            }
        }
    }
}
