package app.util;

/**
 * Event tracking entry point backed by a lazily created single instance.
 */
public class EventTracker {

  private EventTracker() {
  }

  /**
   * Generic event tracking method. The parameters are unused; it only touches the instance.
   */
  public static void track(String name, String description) {
    // Touching INSTANCE forces the holder class to load, creating the single instance lazily and
    // thread-safely on first track call.
    InstanceHolder.INSTANCE.getClass();
  }

  /**
   * Holds instance.
   */
  private static class InstanceHolder {
    /**
     * Instance of EventTracker.
     */
    static final EventTracker INSTANCE = new EventTracker();
  }

}
