/*
 * Wraps the app's key-value preferences behind one object, so callers never pass a context: every
 * accessor fetches GarlaDexApp.getInstance() and hands it to PreferencesHelper along with a key
 * and a default. Some string entries are stored enciphered. Their dedicated getters run
 * StringCipher.decrypt only when the stored value is non-empty, so a missing entry comes back as
 * the empty default. The generic setString and getString let the caller choose encryption per
 * call, and a key must be read with the same choice it was written with. The migration retry count
 * is an int that incrementMigrationRetryCount raises and hasMigrationRetriesLeft compares with 3.
 */
package app.prefs

import android.text.TextUtils
import app.crypto2.StringCipher
import com.selrator.garladex.base.GarlaDexApp

/**
 * Every accessor reads or writes through PreferencesHelper with the application instance.
 * Encrypted entries pass through StringCipher on the way in and out.
 */
object AppPreferences {

    /**
     * Raw stored migration state, empty when never written; only isModMigration reads it.
     */
    private val migrationState: String
        get() = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_STATE", "")

    /**
     * The counter reads as 0 when unset, so this returns true for counts 0, 1 and 2 and false once
     * incrementMigrationRetryCount has run three times.
     */
    fun hasMigrationRetriesLeft(): Boolean {
        val retryCount = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_API_RETRY_COUNT", 0)
        return retryCount < 3
    }

    /**
     * Returns "" when no code is stored; a stored value is expected to be enciphered by
     * StringCipher, as setString(key, value, true) writes it.
     */
    fun getActivationCode(): String {
        var activationCode = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "ARITY_ACCTIVATION_CODE",
            ""
        )
        if (!TextUtils.isEmpty(activationCode)) {
            // If not empty, i.e data is valid, then perform decrypt on data
            activationCode = StringCipher.decrypt(activationCode)
        }
        return activationCode
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return PreferencesHelper.getPreference(GarlaDexApp.getInstance(), key, defaultValue)
    }

    fun getDeviceId(): String {
        var deviceId =
            PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_DEVICE_ID", "")
        if (!TextUtils.isEmpty(deviceId)) {
            // If not empty, i.e data is valid, then perform decrypt on data
            deviceId = StringCipher.decrypt(deviceId)
        }
        return deviceId
    }

    /**
     * A missing key reads as 0f, so a caller cannot tell an unset entry from a stored zero; getInt
     * behaves the same with 0.
     */
    fun getFloat(key: String): Float {
        return PreferencesHelper.getPreference(GarlaDexApp.getInstance(), key, 0f)
    }

    fun getInt(key: String): Int {
        return PreferencesHelper.getPreference(GarlaDexApp.getInstance(), key, 0)
    }

    /**
     * Always returns text starting with "Bearer ". When no access code is stored, the result is
     * "Bearer " with nothing after the space.
     */
    fun getBearerToken(): String {
        val encryptedToken = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "ARITY_MIGRATION_ACCESS_CODE",
            ""
        )
        var token = ""
        if (!TextUtils.isEmpty(encryptedToken)) {
            token = StringCipher.decrypt(encryptedToken)
        }
        return "Bearer " + token
    }

    val scopeToken: String
        get() {
            var scopeToken = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_SCOPE_TOKEN", "")
            if (!TextUtils.isEmpty(scopeToken)) {
                scopeToken = StringCipher.decrypt(scopeToken)
            }
            return scopeToken
        }

    /**
     * Stored and returned as plain text, with no decrypt step.
     */
    val orgId: String
        get() = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_ORG_ID", "")

    val firebaseToken: String
        get() {
            var firebaseToken =
                PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "FIREBASE_TOKEN", "")
            if (!TextUtils.isEmpty(firebaseToken)) {
                // If not empty, i.e data is valid, then perform decrypt on data
                firebaseToken = StringCipher.decrypt(firebaseToken)
            }
            return firebaseToken
        }

    /**
     * Unlike the dedicated getters, this runs decrypt whenever needEncryption is true, even for a
     * missing key whose default is the empty string.
     */
    fun getString(key: String, needEncryption: Boolean): String {
        var value = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), key, "")
        if (needEncryption) {
            value = StringCipher.decrypt(value)
        }
        return value
    }

    fun getUserId(): String {
        var userId =
            PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_USER_ID", "")
        if (!TextUtils.isEmpty(userId)) {
            // If not empty, i.e data is valid, then perform decrypt on data
            userId = StringCipher.decrypt(userId)
        }
        return userId
    }

    /**
     * Starts from 0 when unset, so the first call stores 1.
     */
    fun incrementMigrationRetryCount() {
        val currentCount = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_API_RETRY_COUNT", 0)
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), "ARITY_MIGRATION_API_RETRY_COUNT", currentCount + 1)
    }

    /**
     * These download flags default to false until setBoolean or setBooleanPreference writes the
     * same key string.
     */
    val isImageAssetsDownloaded: Boolean
        get() = PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "isAllImageAssetsDownloaded", false)

    val isImageDownloadAttempted: Boolean
        get() = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "isAnAttemptMadeToDownloadImageAssets",
            false
        )

    val isConfigDownloaded: Boolean
        get() = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "isConfigurationJsonFileDownloaded",
            false
        )
    val isModMigration: Boolean
        get() {
            val migrationState = migrationState
            // True only when the state equals "MOD" exactly; an empty or any other value gives
            // false.
            return migrationState.isNotEmpty() && migrationState == "MOD"
        }

    val isTosDownloaded: Boolean
        get() = PreferencesHelper.getPreference(
            GarlaDexApp.getInstance(),
            "isTosHtmlFileDownloaded",
            false
        )

    /**
     * Same write as setBooleanPreference.
     */
    fun setBoolean(key: String, status: Boolean) {
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), key, status)
    }

    fun setFloat(key: String, value: Float) {
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), key, value)
    }

    fun setInt(key: String, value: Int) {
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), key, value)
    }

    /**
     * With needEncryption true, the ciphertext from StringCipher.encrypt is what gets stored, so
     * the key must be read back through getString(key, true) or a getter that decrypts.
     */
    fun setString(key: String, value: String, needEncryption: Boolean) {
        PreferencesHelper.putPreference(
            GarlaDexApp.getInstance(),
            key,
            if (needEncryption) StringCipher.encrypt(value) else value
        )
    }

    fun setBooleanPreference(preference: String, status: Boolean) {
        PreferencesHelper.putPreference(GarlaDexApp.getInstance(), preference, status)
    }
}
