/*
 * Resolves one configured key from a DataStore or, on a miss, from a service, reporting through
 * the complete and failure callbacks. All three setup methods must run before loadFromStorage,
 * because every dependency is lateinit. A storage exception leads to CacheValidator checks. Keys
 * that pass them send a string request through ServiceCallReporter, whose success response is
 * saved with its time-to-live and then passed to complete.
 */
package app.storage

import app.analytics3.ServiceCallReporter
import app.keys.CacheValidator
import com.selrator.toolkit_datastore.DataStore
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import directions.DirectionsServiceRequest

class CachedStringRetriever(){
    private lateinit var key: String
    private lateinit var complete: (Any) -> Unit
    private lateinit var failure: () -> Unit
    private lateinit var dataStore: DataStore
    private lateinit var servicesWrapper: ServiceCallReporter

    private val tag = CachedStringRetriever::class.java.name

    fun initDataStore(dataStore: DataStore) {
        this.dataStore = dataStore
    }

    fun configure(key: String, complete: (Any) -> Unit, failure: () -> Unit) {
        this.key = key
        this.complete = complete
        this.failure = failure
    }

    fun initServicesWrapper(servicesWrapper: ServiceCallReporter) {
        this.servicesWrapper = servicesWrapper
    }

    /**
     * Only the first underscore-separated segment is compared, so "directions_route" yields
     * "directions" and is requested, while any other prefix throws.
     */
    fun buildRequestModel(): ServicesStringRequestModel {
        // Only keys prefixed with "directions" can be requested as strings
        if (key.split("_")[0] == "directions") {
            return DirectionsServiceRequest().createRequest(
                key,
                ::handleServiceRetrieveStringSuccess,
                ::handleServiceRetrieveFailure
            )
        }
        throw Exception("No matching key for String Request for $key")
    }

    private fun handleServiceRetrieveStringSuccess(response: String, timeToLive: Long) {
        // Stores the response under the key with the service-given time-to-live before handing it
        // to complete.
        dataStore.trySave(key, timeToLive, response)
        this@CachedStringRetriever.complete.invoke(response)
    }

    /**
     * The error details are ignored, so callers only learn that the request failed.
     */
    internal fun handleServiceRetrieveFailure(code: Int, message: String, description: String, values: String) {
        this@CachedStringRetriever.failure.invoke()
    }

    private fun retrieveImage() {
        // Images are not retrieved
    }

    private fun retrieveString() {
        val multiRequestModel = this@CachedStringRetriever.buildRequestModel()
        this@CachedStringRetriever.servicesWrapper.send(multiRequestModel)
    }

    /**
     * Keys the validator does not recognise as arity or non-arity services fail immediately,
     * without sending any request.
     */
    internal fun checkCacheAndProceed() {
        val hasEntry = CacheValidator().isArityOrNonArityService(this@CachedStringRetriever.key)
        if (hasEntry) {
            handleCacheCheck()
        } else if (!hasEntry) {
            failure.invoke()
        }
    }

    internal fun loadFromStorage() {
        try {
            // Only an exception thrown here leads to the cache checks and a possible service
            // request.
            dataStore.tryRetrieve(key) { complete(it!!) }
        } catch (e: Exception) {
            checkCacheAndProceed()
        }
    }

    internal fun retrieveMissing(
        retrieveAnImage: () -> Unit, retrieveAString: () -> Unit
    ) {
        // Both checks run independently, so a key matching both runs both callbacks, though image
        // retrieval does nothing.
        if (CacheValidator().isImageKey(key)) retrieveAnImage.invoke()
        if (CacheValidator().isStringKey(key)) retrieveAString.invoke()
    }

    private fun handleCacheCheck() {
        val isHit = CacheValidator().isArityServiceNoRefresh(key)
        if (isHit) failure.invoke()
        if (!isHit) retrieveMissing({ retrieveImage() }) { retrieveString() }
    }
}
