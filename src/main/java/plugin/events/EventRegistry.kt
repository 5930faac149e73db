/*
 * Declares how plugins register and drop an event callback.
 */
package plugin.events

import plugin.PluginInterface

interface EventRegistry {
    fun subscribe(plugin: PluginInterface, callback: EventCallback)
    fun unsubscribe(plugin: PluginInterface)
}
