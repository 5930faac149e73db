/*
 * Hands out shared services and small factories from one object. EventQueue and FeatureStore are
 * built once on first request and kept for the life of the process. Trip storage and the job
 * scheduler are held only through weak references in a map and are rebuilt when collected. The
 * executor and SDK instance come from other singletons, and files, threads and network managers
 * are created fresh on each call.
 */
package app.services

import android.content.Context
import app.config.FatalHangsConfig
import com.instabug.library.Instabug
import app.data.DataService
import app.data.EventQueue
import app.data.FeatureStore
import threading.ExecutorHolder
import app.calmetra.CallbackThread
import app.hangs.JobScheduler2
import app.hangs.JobSchedulerImpl
import app.lifecycle.SdkInstance
import app.storage.TripStorage
import app.storage.TripStorageImpl
import com.instabug.library.networkv2.NetworkManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ThreadPoolExecutor

object ServiceLocator {

    /**
     * Built on the first getDataService call; Kotlin's default lazy initialises under a lock, so
     * only one EventQueue is created.
     */
    private val lazyCoreService = lazy() { EventQueue() }
    /**
     * The same FeatureStore is returned by getMetricsService, typed as FatalHangsConfig.
     */
    private val lazySettingsService = lazy() { FeatureStore() }

    // Services are held weakly, keyed by their interface's class name.
    private val cache = mutableMapOf<String, WeakReference<Any?>>()

    private fun <T> putCached(key: String, value: T) {
        cache[key] = WeakReference<Any?>(value)
    }

    /**
     * Returns null both for a missing key and for an instance that has been garbage collected;
     * callers treat either as "create a new one".
     */
    private fun getCached(key: String): Any? {
        val result: Any?
        if (cache.containsKey(key) && cache[key] != null) {
            result = cache[key]?.get()
            return result
        }
        return null
    }

    fun getAppContext(): Context {
        return Instabug.getApplicationContext()
    }

    fun createFile(path: String): File {
        return File(path)
    }

    fun createCallbackThread(callback: (Any?) -> Unit): Thread {
        return CallbackThread(callback)
    }

    fun getTripStorage(): TripStorage {
        // The key is the class's string form, so every call looks up the same entry.
        val key = TripStorage::class.toString()
        var cached = getCached(key)
        // Because only a weak reference is kept, callers can receive different TripStorageImpl
        // instances over time once an earlier one is collected.
        if (cached == null) {
            cached = TripStorageImpl()
            putCached(key, cached)
        }
        return cached as TripStorage
    }


    fun getMetricsService(): FatalHangsConfig {
        return this.lazySettingsService.value
    }

    fun getDataService(): DataService {
        return this.lazyCoreService.value
    }


    /**
     * Locks on ServiceLocator itself, so two threads racing on an empty cache create only one
     * JobSchedulerImpl.
     */
    @Synchronized
    fun getJobScheduler(): JobScheduler2 {
        var cached = getCached(JobScheduler2::class.toString())
        if (cached == null) {
            cached = JobSchedulerImpl()
            putCached(JobScheduler2::class.toString(), cached)
        }
        return cached as JobScheduler2
    }



    fun getExecutor(): ThreadPoolExecutor {
        return ExecutorHolder.getInstance().getThreadPoolExecutor()
    }

    /**
     * Not cached: each call returns a separate NetworkManager.
     */
    fun createNetworkManager(): NetworkManager {
        return NetworkManager()
    }

    /**
     * A fixed batch size; it is not read from any configuration.
     */
    fun getBatchLimit(): Int {
        return 100
    }



    fun getSdkInstance(): SdkInstance {
        return SdkInstance.getInstance()
    }

}
