/*
 * Wraps a DataStore for cached reads and expiring writes; any exception thrown is logged under the
 * class name and reported by calling the caller's failure callback instead of propagating. get
 * builds a new CachedStringRetriever on each call and hands it the shared dataStore, while put
 * writes to that store directly.
 */
package app.analytics3

import android.content.Context
import android.util.Log
import app.factory2.SettingsFactory
import app.storage.CachedStringRetriever
import com.selrator.toolkit_datastore.DataStore

class CacheStore(private val context: Context) {
    private val tag: String = this::class.java.name

    private fun logError(message: String) {
        Log.e(tag, message)
    }

    private val dataStore: DataStore = DataStore(context)

    /**
     * The retriever gets the store, then settings, then key and callbacks, and only then starts
     * the read. The result arrives through complete or failure rather than as a return value.
     */
    fun get(key: String, complete: (Any) -> Unit, failure: (() -> Unit)) {
        try {
            CachedStringRetriever().apply {
                initDataStore(this@CacheStore.dataStore)
                initServicesWrapper(SettingsFactory().createSettings())
                configure(key, complete, failure)
                loadFromStorage()
            }
        } catch (e: Exception) {
            // If the exception has no message, toString on the null gives the text "null".
            logError(e.message.toString())
            failure()
        }
    }

    fun put(key: String, timeToLiveInMilliseconds: Long, value: Any, failure: (() -> Unit)) {
        try {
            dataStore.trySave(key, timeToLiveInMilliseconds, value)
        } catch (e: Exception) {
            logError(e.message.toString())
            failure()
        }
    }
}
