/*
 * Keeps one process-wide subscriber list per TripEvent, keyed by plugin hash code: subscribe adds
 * the same callback to every list, and unsubscribe removes the plugin from every list.
 */
package plugin.events

import plugin.PluginInterface

object EventRegistryImpl : EventRegistry {

    private val subscribers = mutableMapOf<TripEvent, MutableList<EventSubscriber>>()
    init {
        // Every event gets an empty list up front, so the lookups below always find a list.
        TripEvent.values().forEach { subscribers[it] = mutableListOf() }
    }

    override fun subscribe(plugin: PluginInterface, callback: EventCallback) {
        TripEvent.values().forEach { event ->
            addSubscriber(plugin, event, callback)
        }
    }

    override fun unsubscribe(plugin: PluginInterface) {
        TripEvent.values().forEach { event ->
            removeSubscriber(plugin, event)
        }
    }

    fun addSubscriber(plugin: PluginInterface, event: TripEvent, callback: EventCallback) {
        // Skips the add when that hash code is already listed, so a repeated subscribe keeps the
        // first callback.
        if (subscribers[event]?.none { it.pluginHash == plugin.hashCode() } == true) {
            subscribers[event]?.add(EventSubscriber(plugin.hashCode(), callback))
        }
    }

    fun removeSubscriber(plugin: PluginInterface, event: TripEvent) {
        val iterator = subscribers[event]?.iterator()
        iterator?.let { subscriberIterator ->
            while (subscriberIterator.hasNext()) {
                // Removes every entry with a matching hash, not just the first.
                if (subscriberIterator.next().pluginHash == plugin.hashCode()) {
                    subscriberIterator.remove()
                }
            }
        }
    }
}
