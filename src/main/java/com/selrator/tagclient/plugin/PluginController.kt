/*
 * Implements PluginInterface and holds the event registry taken from PluginEvents when the
 * controller is built.
 */
package com.selrator.tagclient.plugin

import plugin.PluginInterface
import plugin.events.EventRegistry
import plugin.events.PluginEvents

class PluginController : PluginInterface {
    private val registry: EventRegistry = PluginEvents.getRegistry()
}
