/*
 * Builds a CrashPreference from a pair of key and default value.
 */
package app.crash

object CrashPreferenceFactory {
    fun create(keyValue: Pair<String, Any?>): CrashPreference {
        return CrashPreference(keyValue.first, keyValue.second)
    }
}
