package com.selrator.toolkit_datastore

import android.content.Context
import com.selrator.toolkit_datastore.internals.iDataStoreImplementation
import com.selrator.toolkit_datastore.internals.implementations.EncryptedSharedPreferenceImplementation

/** DataStore Wrapper*/
class DataStore(context: Context) {
    /**
     * All storage goes through the encrypted shared preferences implementation.
     */
    private val dataStoreImplementation: iDataStoreImplementation = EncryptedSharedPreferenceImplementation(context)

    private fun retrieveFreshValue(key: String, complete: (Any?) -> Unit) {
        complete(dataStoreImplementation.retrieveValueImpl(key))
    }

    @Throws(Exception::class)
    private fun retrievedKeyExists(key: String, complete: (Any?) -> Unit) {
        // The stored timestamp is an expiry time in ms. The value is returned only while that time
        // is still in the future; otherwise it is treated as not found.
        if (dataStoreImplementation.retrieveTimestampImpl(key) > System.currentTimeMillis()) {
            /// It's valid - return the value
            retrieveFreshValue(key = key, complete = complete)
        } else {
            // It's expired
            throw Exception(DataStoreExceptions.DATASTORE_KEY_NOT_FOUND)
        }
    }

    /** Passes dataStoreImplementation.countImpl() to complete*/
    fun tryCount(complete: (Int) -> Unit) {
        complete(dataStoreImplementation.countImpl())
    }

    internal fun tryListAllKeys(complete: (ArrayList<String>) -> Unit) {
        complete(dataStoreImplementation.listAllKeysImpl())
    }

    /** Remove value against the key from DataStore*/
    fun tryRemove(key: String) {
        // Removal is skipped when the key is absent.
        if (dataStoreImplementation.keyExists(key = key)) {
            dataStoreImplementation.removeImpl(key = key)
        }
    }

    /** Remove all key values pair from dataStore*/
    fun tryRemoveAll() {
        dataStoreImplementation.removeAllImpl()
    }

    /** This function calls retrievedKeyExists if key exists in local storage*/
    @Throws(Exception::class)
    fun tryRetrieve(key: String, complete: (Any?) -> Unit) {
        // Missing keys and expired keys both throw an Exception whose message is
        // DATASTORE_KEY_NOT_FOUND.
        if (dataStoreImplementation.keyExists(key = key)) {
            retrievedKeyExists(key = key, complete = complete)
        } else {
            throw Exception(DataStoreExceptions.DATASTORE_KEY_NOT_FOUND)
        }
    }

    /** This function add key value pair to dataStore
     * Key -> key against value
     * timeToLive -> data store life in ms
     * value -> store key value
     */
    fun trySave(key: String, timeToLive: Long, value: Any) {
        // timeToLive is a duration in ms, while retrieval compares the stored timestamp against
        // the current time.
        dataStoreImplementation.saveImpl(key, timeToLive, value)
    }
}
