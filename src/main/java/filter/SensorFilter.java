/*
 * isBlocked is synchronized over the started flag and the last time let through, so readings from
 * several threads are thinned together.
 */
package filter;

/**
 * Thins a sensor stream to one reading per interval: a reading that comes less than the interval
 * after the last one let through is blocked.
 */
public class SensorFilter {

    private final double interval;
    private boolean started;
    private long lastTime;

    /**
     * @param interval the shortest gap between two readings let through, in the unit of the
     *                 times given to {@link #isBlocked} (nanoseconds for sensor times)
     */
    public SensorFilter(double interval) {
        this.interval = interval;
    }

    public synchronized boolean isBlocked(long time) {
        // With interval 10, times 0, 5 and 12 go pass, block, pass. A time earlier than the last
        // one always passes and becomes the new reference.
        if (started && time >= lastTime && time - lastTime < interval) {
            return true;
        }
        started = true;
        lastTime = time;
        return false;
    }
}
