/*
 * Integer codes recording which type each stored value was saved as.
 */
package com.selrator.toolkit_datastore.internals

internal class InternalDataStoreConstants {
    internal object DataStoreTypes {
        val INT: Int = 1
        val LONG: Int = 2
        val FLOAT: Int = 3
        val BOOLEAN: Int = 4
        val STRING: Int = 5
    }
}
