package plugin

/**
 * A plugin that subscribes to the trip events of the event registry, which tells plugins apart by
 * hash code.
 */
interface PluginInterface
