/*
 * Declares a TLS layer contract: suspending encrypt, decrypt and handshake calls, plus hooks to
 * buffer incoming data, read and write raw bytes, set a write callback and supply random bytes.
 */
package com.selrator.asap.tls

import transport.ActionButtonData
import keychain.CollisionConfiguration2

interface TLSController {

    suspend fun encrypt(data: ByteArray, nonce: Int): ByteArray
    suspend fun decrypt(data: ByteArray, nonce: Int): ByteArray
    /**
     * The result is typed Any, so callers must know what the implementation returns.
     */
    suspend fun performHandshake(credentials: CollisionConfiguration2): Any
    suspend fun cancelHandshake()
    fun bufferMessage(data: ByteArray)
    fun nativeRandomSource(length: Int): ByteArray
    fun setWriteCallback(callback: ActionButtonData)
    fun nativeWrite(data: ByteArray)
    fun nativeRead(chunkSize: Int): ByteArray
}
