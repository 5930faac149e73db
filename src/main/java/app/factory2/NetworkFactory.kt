/*
 * Each call builds a new CacheStore bound to the application context.
 */
package app.factory2

import app.analytics3.CacheStore
import com.selrator.garladex.base.GarlaDexApp

class NetworkFactory {
    fun createNetwork(): CacheStore {
        return CacheStore(GarlaDexApp.getInstance().applicationContext)
    }
}
