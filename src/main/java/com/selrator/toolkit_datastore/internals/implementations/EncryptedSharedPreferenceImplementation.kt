/*
 * Stores Int, Long, Float, Boolean and String values as text in an encrypted preferences file,
 * with two companion entries per key: one for an expiry time and one for a type code. saveImpl
 * writes all three entries through one editor and commits them together. retrieveValueImpl reads
 * the type code to turn the text back into its original type. Listing and counting rely on this
 * three-entry layout: listings filter out suffixed names, and the count divides the total number
 * of entries by three. Removal deletes all three entries, but only when the main key is present.
 */
package com.selrator.toolkit_datastore.internals.implementations

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.selrator.toolkit_datastore.internals.InternalDataStoreConstants
import com.selrator.toolkit_datastore.internals.iDataStoreImplementation

/**
 * This implementation of the DataStore uses EncryptedSharedPreferences.
 */
internal class EncryptedSharedPreferenceImplementation(
    private val context: Context
) : iDataStoreImplementation {

    /**
     * Appended to a key to name its companion entries, so key "age" also gets "ageTS_SUFFIX" and
     * "ageTYPE_SUFFIX".
     */
    companion object {
        const val TS_SUFFIX = "TS_SUFFIX"
        const val STORE_LOCATION = "com.selrator.arity_datastore.datastore"
        const val TYPE_SUFFIX = "TYPE_SUFFIX"
    }

    /**
     * Built at construction. The master key is fetched or created in the Android Keystore, entry
     * names are encrypted deterministically with SIV so lookups by name still work, and values are
     * encrypted with GCM.
     */
    private var preferences = EncryptedSharedPreferences.create(
        STORE_LOCATION,
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * Returns true if the key ends in TS_SUFFIX or TYPE_SUFFIX because those are internal values that should not be included.
     */
    private fun endsInASuffix(key: String): Boolean {
        // Any name ending in either suffix is treated as internal, so a caller's key that itself
        // ends in "TS_SUFFIX" is hidden as well.
        return key.endsWith(TS_SUFFIX) || key.endsWith(TYPE_SUFFIX)
    }

    /**
     * Retrieves the stored type value.
     */
    private fun retrieveType(key: String): Int {
        // Yields 0 when no type entry exists; 0 matches no type code, so retrieveValueImpl falls
        // through to returning the raw string.
        return preferences.getInt("$key$TYPE_SUFFIX", 0)
    }

    private fun saveBoolean(key: String, value: Boolean, editor: SharedPreferences.Editor) {
        saveValueAsString(key, value, editor)
        editor.putInt("$key$TYPE_SUFFIX", InternalDataStoreConstants.DataStoreTypes.BOOLEAN)
    }

    /**
     * Each branch stages the text value and its type code in the caller's editor without
     * committing; an unsupported type throws before saveImpl reaches commit, so nothing is
     * written.
     */
    private fun saveByType(key: String, value: Any, editor: SharedPreferences.Editor) {
        when (value) {
            is Int -> {
                saveInt(key, value, editor)
            }
            is Long -> {
                saveLong(key, value, editor)
            }
            is Float -> {
                saveFloat(key, value, editor)
            }
            is Boolean -> {
                saveBoolean(key, value, editor)
            }
            is String -> {
                saveString(key, value, editor)
            }
            else -> {
                throw Exception("DATASTORE UNSUPPORTED TYPE")
            }
        }
    }

    private fun saveFloat(key: String, value: Float, editor: SharedPreferences.Editor) {
        saveValueAsString(key, value, editor)
        editor.putInt("$key$TYPE_SUFFIX", InternalDataStoreConstants.DataStoreTypes.FLOAT)
    }

    private fun saveInt(key: String, value: Int, editor: SharedPreferences.Editor) {
        saveValueAsString(key, value, editor)
        editor.putInt("$key$TYPE_SUFFIX", InternalDataStoreConstants.DataStoreTypes.INT)
    }

    private fun saveLong(key: String, value: Long, editor: SharedPreferences.Editor) {
        saveValueAsString(key, value, editor)
        editor.putInt("$key$TYPE_SUFFIX", InternalDataStoreConstants.DataStoreTypes.LONG)
    }

    private fun saveString(key: String, value: String, editor: SharedPreferences.Editor) {
        saveValueAsString(key, value, editor)
        editor.putInt("$key$TYPE_SUFFIX", InternalDataStoreConstants.DataStoreTypes.STRING)
    }

    /**
     * Every type is stored through toString, so 3.5f becomes "3.5" and true becomes "true"; only
     * the type entry lets the original type be restored.
     */
    private fun saveValueAsString(key: String, value: Any, editor: SharedPreferences.Editor) {
        editor.putString(key, value.toString())
    }

    override fun countImpl(): Int {
        // Assumes exactly three entries per saved key, so 2 keys give 6 entries and a count of 2;
        // any other total is truncated by integer division.
        return preferences.all.size / 3
    }

    override fun keyExists(key: String): Boolean {
        // Checks the raw entry name, so a companion name such as "ageTS_SUFFIX" also returns true.
        return preferences.contains(key)
    }

    override fun listAllKeysImpl(): ArrayList<String> {
        val keyList = ArrayList<String>()

        val allEntries = preferences.all

        val filteredMap = allEntries.filterNot { (entryKey, _) ->
            endsInASuffix(entryKey)
        }

        filteredMap.forEach { entry ->
            keyList.add(entry.key)
        }

        return keyList
    }

    override fun removeAllImpl() {
        // Clears every entry, companions included, and writes the change synchronously.
        preferences.edit().clear().commit()
    }

    override fun removeImpl(key: String) {
        // Guarded by the main key, so companion entries left for an absent key stay in place; each
        // of the three removals is a separate synchronous commit.
        if (preferences.contains(key)) {
            // Remove the actual data
            preferences.edit().remove(key).commit()
            // Remove the time stamp data
            preferences.edit().remove(key + TS_SUFFIX).commit()
            // Remove the type data
            preferences.edit().remove(key + TYPE_SUFFIX).commit()
        }
    }

    override fun retrieveTimestampImpl(key: String): Long {
        // The stored value is an absolute expiry time in milliseconds rather than the time to
        // live; it is 0 when nothing was saved.
        return preferences.getLong("$key$TS_SUFFIX", 0)
    }

    override fun retrieveValueImpl(key: String): Any {
        // A missing value with no type entry returns ""; if a type entry exists but the value does
        // not, "" reaches the conversion, where toInt, toLong and toFloat throw
        // NumberFormatException.
        val type = retrieveType(key)

        return when (type) {
            InternalDataStoreConstants.DataStoreTypes.INT -> {
                preferences.getString(key, "")!!.toInt()
            }
            InternalDataStoreConstants.DataStoreTypes.LONG -> {
                preferences.getString(key, "")!!.toLong()
            }
            InternalDataStoreConstants.DataStoreTypes.FLOAT -> {
                preferences.getString(key, "")!!.toFloat()
            }
            InternalDataStoreConstants.DataStoreTypes.BOOLEAN -> {
                // Only "true", ignoring case, converts to true, and saveBoolean writes exactly
                // "true" or "false".
                preferences.getString(key, "")!!.toBoolean()
            }
            else -> {
                preferences.getString(key, "")!!.toString()
            }
        }
    }

    override fun saveImpl(key: String, timeToLive: Long, value: Any) {
        val editor = preferences.edit()
        saveByType(key, value, editor)
        // Stores the expiry moment, so a timeToLive of 60000 at a current time of 1000000 stores
        // 1060000.
        editor.putLong(key + TS_SUFFIX, timeToLive + System.currentTimeMillis())

        // Value, type code and expiry are committed together in one synchronous write.
        editor.commit()
    }
}
