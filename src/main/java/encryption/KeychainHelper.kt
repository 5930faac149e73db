/*
 * Routes string and file crypto work by an integer type code. Each method picks a cipher path
 * through a when or an if over fixed codes, and returns "" or null for codes it does not handle.
 * String work goes through StringCipher with a lazily built FileCipher, or through CryptoManager
 * with its cached key after loadKey has run. File work returns cipher streams from the same
 * FileCipher, and getEncryptedAesKey wraps CryptoManager's key string with RSA under the embedded
 * public key. Failures in the stream and key paths are caught and turned into null, "" or a
 * message.
 */
package encryption

import trip.AppUtils as EngineUtils
import app.trip3.Logger
import crypto.CryptoManager
import crypto.FileCipher
import crypto.RsaCipher
import crypto.StringCipher
import java.io.File
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

class KeychainHelper {

    /**
     * Built on first use by getKeychain, then shared by the StringCipher path and the stream paths
     * on this instance.
     */
    private var keychain: FileCipher? = null

    private val tag = "EN_CNTRL"

    /**
     * Base64 text passed to RsaCipher.parsePublicKey each time getEncryptedAesKey runs.
     */
    private val publicKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4ld5dv+rNqwdjISoJZZYsfA5yfj1hFUK8SlMtjFWG1Q01VrQNJ684Sbi1Nf83yTz5b4zpMQBdQQar66hZOeMnt2rWX/+xPa5LUhXW7oevVqOGMCAyve33HZ+itWhNh7GSQHRwCNSiV+SWZhf4uwRs1FUQM0C2WmP7lsjTekbmbD4UX0c8zT6rD7YzcWETI1jnFmSEjzwIN1KdfGqpSOJCJzz6A6IpLdQw1qlOO4U97C6xjw5Ci4mXR4Wd0o3ettAYIiJCD3OC/AME70BN8D3F82VGCP+5ORES7xNdOkDfLj45varjcORUTNWor0mWeiwvxrnPWxmrr8D/sKB2fx+1wIDAQAB"

    private fun getKeychain(): FileCipher {
        if (keychain == null) {
            keychain = FileCipher()
        }
        return keychain!!
    }

    /**
     * Returns "" both when CryptoManager has no key string and when parsing or RSA encryption
     * throws, and logs only the throwing case under the tag. Callers cannot tell these cases apart
     * from the output.
     */
    private fun getEncryptedAesKey(): String {
        val encryptedAesKey: String? = CryptoManager.getKeyString()
        if (!EngineUtils.isNullOrEmpty(encryptedAesKey)) {
            try {
                return RsaCipher.encryptWithPublicKey(encryptedAesKey, RsaCipher.parsePublicKey(publicKey))
            } catch (e: Exception) {
                Logger.logDetailed(
                    true, tag, "getEncryptedAESKey", "Exception: " + e.message
                )
            }
        }
        return ""
    }

    /**
     * loadKey runs first so getCachedKey is ready for codes 12, 13 and 14. Codes 5 and 6 decrypt
     * with the FileCipher-backed StringCipher, and all other codes give "". Example: type 13
     * decrypts data with CryptoManager's cached key.
     */
    fun encryptByType(data: String?, type: Int): String? {
        CryptoManager.loadKey()
        return when (type) {
            5, 6 -> StringCipher.decryptString(data, getKeychain())
            12, 13, 14 -> CryptoManager.decrypt(data, CryptoManager.getCachedKey())
            else -> ""
        }
    }

    /**
     * Codes 1, 11 and 15 use getDecryptInputStream, and 8 and 9 use getDecryptFileStream. Any
     * exception, including a null file hitting !!, prints a stack trace and yields null.
     */
    fun openDecryptStream(f: File?, type: Int): CipherInputStream? {
        return when (type) {
            1, 11, 15 -> try {
                getKeychain().getDecryptInputStream(f!!)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            8, 9 -> try {
                getKeychain().getDecryptFileStream(f!!)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            else -> null
        }
    }

    fun openEncryptStream(f: File?, appendMode: Boolean, type: Int): CipherOutputStream? {
        // The same five codes that openDecryptStream accepts get an encrypting stream here;
        // appendMode passes straight through to FileCipher.
        return if (type == 1 || type == 11 || type == 15 || type == 8 || type == 9) {
            try {
                getKeychain().getEncryptOutputStream(f!!, appendMode)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    /**
     * Each handled code returns from its own branch. Code 2 gives the RSA-wrapped key, a colon,
     * then the data decrypted with the cached key. Codes 4 and 14 encrypt and append a newline, so
     * on failure they give the exception message plus a newline. Codes 12 and 13 encrypt without a
     * newline and give "" on failure.
     */
    fun transformByType(data: String?, transformType: Int): String {
        var buff: String
        CryptoManager.loadKey()
        when (transformType) {
            2 -> {
                buff = ""
                try {
                    // If this throws, buff keeps "", since the catch only reads the message.
                    buff = getEncryptedAesKey() + ":" + CryptoManager.decrypt(data, CryptoManager.getCachedKey())
                } catch (e: Exception) {
                    e.localizedMessage
                }
                return buff
            }
            4, 14 -> {
                buff = ""
                try {
                    buff = CryptoManager.encrypt(data, CryptoManager.getCachedKey()) + "\n"
                } catch (e: Exception) {
                    buff = e.localizedMessage + "\n"
                }
                return buff
            }
            // Returns only the wrapped key; data is not used.
            10 -> return getEncryptedAesKey()
            5, 6 -> return StringCipher.encryptString(data, getKeychain())
            12, 13 -> {
                try {
                    return CryptoManager.encrypt(data, CryptoManager.getCachedKey())
                } catch (e: Exception) {
                    e.localizedMessage
                }
                return ""
            }
            else -> buff = ""
        }
        return buff
    }
}
