package app.factory2

import app.analytics3.DataStore
import com.selrator.garladex.base.GarlaDexApp

class StorageFactory {
    fun createStorage(): DataStore {
        // Uses the application context, so the returned object never holds an activity.
        return DataStore(GarlaDexApp.getInstance().applicationContext)
    }
}
