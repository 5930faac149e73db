/*
 * Holds a private key and a CSR as byte arrays. Equality and hashing use array contents rather
 * than references, so two instances with the same bytes compare equal.
 */
package keychain

import app.bytes.toHexString

class UserKeychain(val privateKey: ByteArray, private val csr: ByteArray) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserKeychain) return false
        if (!privateKey.contentEquals(other.privateKey)) return false
        if (!csr.contentEquals(other.csr)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = privateKey.contentHashCode()
        // Combines both content hashes with a multiplier of 31, keeping hashCode consistent with
        // equals.
        result = 31 * result + csr.contentHashCode()
        return result
    }

    override fun toString(): String = "UserKeychain{privateKey: " +
            privateKey.toHexString() + ", csr: " + csr.toHexString() + "}"

}
