/*
 * Message strings used in plain Exceptions thrown by the datastore, for example when a key is
 * missing or expired.
 */
package com.selrator.toolkit_datastore

/** Custom Exception Handling*/
class DataStoreExceptions {
    companion object {
        const val DATASTORE_KEY_NOT_FOUND = "DATASTORE KEY NOT FOUND"
        const val DATASTORE_UNSUPPORTED_TYPE = "DATASTORE UNSUPPORTED TYPE"
    }
}
