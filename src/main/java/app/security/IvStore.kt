package app.security

import com.instabug.library.encryption.iv.StaticIVProvider
import java.security.KeyStoreException

/**
 * Handler for storing + retrieving an IV value.
 */
object IvStore {
    @JvmField
    var ivBytes: ByteArray? = null
    val iv: ByteArray
        /**
         * Retrieve, or set and retrieve if the IV was not set.
         *
         * @return An IV array of bytes.
         * @throws KeyStoreException if the KeyStore has an issue.
         */
        @JvmStatic
        @Throws(KeyStoreException::class)
        get() {
            // The IV is resolved once and cached; later reads return the stored bytes without
            // touching the key store.
            if (ivBytes == null) {
                val activeIvBytes = KeyStoreIvProvider.loadIv()
                // When the key store holds no IV, the value from StaticIVProvider.a() is used
                // instead.
                setIvBytes(if ((activeIvBytes != null)) activeIvBytes else StaticIVProvider.a())
            }
            return getIvBytes()
        }

    /**
     * Store an array of bytes as ivBytes.
     *
     * @param bytes Array of bytes to store for this field.
     */
    fun setIvBytes(bytes: ByteArray) {
        ivBytes = bytes
    }

    /**
     * Retrieve an array of bytes pulled from ivBytes.
     *
     * @return An array of bytes representing IV.
     */
    fun getIvBytes(): ByteArray {
        // Throws if ivBytes is still null, which can only happen when this is read before iv or
        // setIvBytes has run.
        return ivBytes ?: throw UninitializedPropertyAccessException("lateinit property iv has not been initialized")
    }
}
