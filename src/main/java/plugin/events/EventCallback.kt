package plugin.events

/**
 * The callback a plugin subscribes with; the registry keeps one for each plugin and event.
 */
interface EventCallback
