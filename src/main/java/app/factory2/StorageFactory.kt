/*
 * Each call builds a new RemoteConfig bound to the application context.
 */
package app.factory2

import config.RemoteConfig
import com.selrator.garladex.base.GarlaDexApp

class StorageFactory {
    fun createStorage(): RemoteConfig {
        return RemoteConfig(GarlaDexApp.getInstance().applicationContext)
    }
}
