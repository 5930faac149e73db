package com.selrator.toolkit_datastore.internals

/**
 * This is a base interface that enables multiple implementations of the DataStore internally.
 */
interface iDataStoreImplementation {
    /**
     * Removes all of the keys and values that are contained within the datastore. Use it cautiously.
     */
    fun removeAllImpl()

    /**
     * Removes a key and it's value from the datastore. Does nothing if the key is not found.
     */
    fun removeImpl(key: String)

    /**
     * Retrieves the timestamp stored for the key in the datastore.
     */
    fun retrieveTimestampImpl(key: String): Long

    /**
     * Returns the value stored for a key.
     */
    fun retrieveValueImpl(key: String): Any?

    /**
     * Saves a value to the datastore. Time to live is added to the current time in milliseconds.
     */
    fun saveImpl(key: String, timeToLive: Long, value: Any)

    /**
     * Return a list of all keys, excluding internal suffix entries.
     */
    fun listAllKeysImpl(): ArrayList<String>

    /**
     * Returns the count of entries in the datastore.
     */
    fun countImpl(): Int

    /**
     * Returns true if the key provided exists in the datastore. False otherwise.
     */
    fun keyExists(key: String): Boolean
}
