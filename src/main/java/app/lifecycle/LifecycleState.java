package app.lifecycle;

/**
 * Lifecycle states of an activity.
 */
public enum LifecycleState {
    /**
     * Declaration order follows the usual sequence of an activity's lifecycle.
     */
    CREATED,

    STARTED,

    RESUMED,

    PAUSED,

    STOPPED,

    DESTROYED
}
