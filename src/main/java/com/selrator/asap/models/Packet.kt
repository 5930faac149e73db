package com.selrator.asap.models

import app.bytes.byteToUnsigned
import app.bytes.toUnsignedShort

/**
 * Header layout, HEADER_SIZE bytes: [0] sequence, [1] message id, [2..3] total size, [4..5] flags,
 * each 16-bit field taking the byte at the higher index as its first argument.
 */
data class Packet(val header: List<Byte>, val data: List<Byte>) {
    /*** helper to flatten packet header and payload  */
    fun flatten(): ByteArray = toBytes().toByteArray()

    /*** get packet seq number--> to [data] of a message  */
    val sequenceNumber: Int
        get() = header[0].byteToUnsigned()

    /*** id of the [HeadedMessage] this packet belongs to  */
    val messageId: Int
        get() = header[1].byteToUnsigned()

    /*** get the full message size  */
    val totalMessageSize: Int
        get() = toUnsignedShort(header[3], header[2])

    /*** message flags  */
    val flags: Int
        get() = toUnsignedShort(header[5], header[4])

    /*** convert a packet to list of bytes(HEADER + PAYLOAD)  */
    fun toBytes(): List<Byte> {
        // Header comes first, so the first HEADER_SIZE bytes of the result are always the header.
        return header + data
    }

    companion object {
        /**
         * Header must hold at least this many bytes, or the field getters index past its end.
         */
        const val HEADER_SIZE = 6
    }
}
