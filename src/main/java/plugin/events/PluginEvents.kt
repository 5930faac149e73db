/*
 * Hands out the single shared EventRegistryImpl as an EventRegistry.
 */
package plugin.events

class PluginEvents {
    companion object {
        fun getRegistry(): EventRegistry {
            return EventRegistryImpl
        }
    }
}
