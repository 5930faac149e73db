/*
 * Lists trip events; the registry subscribes each plugin to every one.
 */
package plugin.events

enum class TripEvent {
    TRIP_STARTED,
    TRIP_STOPPED,
    TRIP_ABORTED,
    TRIP_SAVED,
    TRIP_RESUMED,
    INTERRUPTED_TRIP_FOUND,
    ERROR
}
