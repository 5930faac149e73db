package com.selrator.asap.tls.mbed

import keychain.UserKeychain
import java.security.SecureRandom

/**
 * Produces a private key and CSR through native code, plus random bytes from a lazily created
 * SecureRandom.
 */
class MbedKeychainGenerator {

    // =============================================================================================
    // Variables
    // =============================================================================================

    // secure random, created on first use
    private var secureRandom: SecureRandom? = null

    // Loads the native library
    companion object {
        init {
            System.loadLibrary("MbedWrapper_jni")
        }
    }

    // =============================================================================================
    // Private Methods
    // =============================================================================================

    // -- Native --
    // generate the keychain and the private key byte array
    private external fun nativeGenerateKeychain(privateKey: ByteArray, pkSize: Int, csr: ByteArray, csrSize: Int)

    // =============================================================================================
    // Public Methods
    // =============================================================================================

    fun generateUserKeychain(): UserKeychain {
        // temporary buffers to pass to very bottom native call
        val maxBuffSize = 1024
        val defaultValue: Byte = 0

        // -- Private Key -- \\
        val pkBuff = ByteArray(maxBuffSize)
        // ByteArray already starts zeroed, so this loop only restates that every unwritten byte
        // reads as a terminator.
        for(i in 0 until maxBuffSize) {pkBuff[i] = defaultValue}

        // -- CSR -- \\
        val csrBuff = ByteArray(maxBuffSize)
        for(i in 0 until maxBuffSize) {csrBuff[i] = defaultValue}

        // generate the key and csr, save the data from bytearrays
        nativeGenerateKeychain(pkBuff, maxBuffSize, csrBuff, maxBuffSize)

        // Grab the private key (up to and including the first zero byte)
        val pkIdx = (0 until maxBuffSize).firstOrNull { pkBuff[it] == 0.toByte() }
                ?: -1
        // When no zero byte is found pkIdx is -1, so the copy is empty; otherwise the terminating
        // zero is kept in the result.
        val privateKey = pkBuff.copyOfRange(0, pkIdx + 1)

        // Grab the CSR (up to and including the first zero byte)
        val csrIdx = (0 until maxBuffSize).firstOrNull { csrBuff[it] == 0.toByte() } ?: -1
        // Same rule as the private key: the copy includes the first zero byte, or is empty if the
        // buffer has none.
        val csr = csrBuff.copyOfRange(0, csrIdx + 1)

        return UserKeychain(privateKey, csr)
    }

    /**
     * Returns exactly length random bytes; a length of zero gives an empty array and a negative
     * length throws.
     */
    fun nativeRandomSource(length: Int): ByteArray {
        // create (if needed)
        if(null == secureRandom) {
            secureRandom = SecureRandom()
        }

        // throw back some random bytes
        val array = ByteArray(length)
        secureRandom!!.nextBytes(array)
        return array
    }
}
