package app.lifecycle;

/**
 * Lifecycle states of fragments.
 */
public enum FragmentState {
    /**
     * Unlike LifecycleState, these constants are not in lifecycle order.
     */
    STARTED,

    RESUMED,

    PAUSED,

    STOPPED,

    ATTACHED,

    VIEW_CREATED,

    DETACHED
}
