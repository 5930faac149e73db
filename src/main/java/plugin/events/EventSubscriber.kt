/*
 * Pairs a plugin's hash code with its callback for one event.
 */
package plugin.events

data class EventSubscriber(val pluginHash: Int, val callback: EventCallback?)
