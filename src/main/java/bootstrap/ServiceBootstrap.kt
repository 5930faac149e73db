/*
 * The class is one eager instance. Its three fields are set only by start(), and until then
 * reading any of them throws UninitializedPropertyAccessException.
 */
package bootstrap

import com.selrator.tagclient.plugin.PluginController
import delegate.EventDelegate
import plugin.PluginInterface
import plugin.events.EventRegistry
import plugin.events.PluginEvents

/**
 * Sets up what TagClientSideService runs with: start() takes the shared event registry and makes
 * the plugin and its event delegate, which the service reads from here.
 */
class ServiceBootstrap private constructor() {
    lateinit var eventRegistry: EventRegistry
        private set
    lateinit var eventDelegate: EventDelegate
        private set
    lateinit var plugin: PluginInterface
        private set

    /**
     * Calling start again re-reads the registry and replaces the plugin and delegate with new
     * instances.
     */
    fun start() {
        eventRegistry = PluginEvents.getRegistry()
        plugin = PluginController()
        eventDelegate = EventDelegate()
    }

    companion object {
        private val instance = ServiceBootstrap()

        @JvmStatic
        fun getInstance(): ServiceBootstrap = instance
    }
}
