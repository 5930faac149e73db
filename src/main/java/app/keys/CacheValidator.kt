/*
 * Classifies cache keys by marker substrings found anywhere in the key. The checks overlap: a key
 * containing "_arityServiceNoRefresh" also passes isArityService and isArityOrNonArityService.
 */
package app.keys

class CacheValidator {

    fun isArityService(key: String) : Boolean {
        return key.contains("_arityService")
    }

    fun isArityServiceNoRefresh(key: String) : Boolean {
        return key.contains("_arityServiceNoRefresh")
    }

    fun isArityOrNonArityService(key: String) : Boolean {
        return key.contains("_arityService") || key.contains("_nonArityService")
    }

    fun isImageKey(key: String) : Boolean {
        return key.contains("_image")
    }

    fun isStringKey(key: String) : Boolean {
        return key.contains("_string")
    }
}
