package delegate

/**
 * The tag client's event delegate; ServiceBootstrap makes one on each start.
 */
class EventDelegate
