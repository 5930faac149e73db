package com.selrator.asap.tls.mbed

import transport.ActionButtonData
import transport.ActionButtonSender
import com.selrator.asap.models.adp.ADPMessageBody
import com.selrator.asap.tls.TLSController
import flags.MessageFlags
import app.bytes.toHexString
import keychain.CollisionConfiguration2
import logging2.Logger
import java.security.SecureRandom
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MbedTLSController : TLSController {
    companion object {
        init {
            System.loadLibrary("MbedWrapper_jni")
        }
    }

    private external fun createInstance(): Long
    private external fun performHandshake(ptr: Long, rootCertificate: ByteArray, userCertificate: ByteArray, privateKey: ByteArray): Int
    private external fun encrypt(ptr: Long, data: ByteArray, nonce: Int): ByteArray
    private external fun decrypt(ptr: Long, data: ByteArray, nonce: Int): ByteArray
    private external fun destroyInstance(ptr: Long)
    private external fun cancelHandshake(ptr: Long)

    private var selfPtr: Long = 0
    private var device: ActionButtonData? = null

    @Synchronized
    override fun bufferMessage(data: ByteArray) {
        Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Message buffered into TLS layer: " + data.toHexString())
        // Appends to the end, so nativeRead hands bytes out in the order they were buffered.
        bufferedMessage = bufferedMessage.plus(data)
    }
    // We use a single-threaded dispatcher to ensure all calls that need to handle native
    // memory space are run on a consistent thread, with the 'selfPtr' also being managed
    // in the same thread.  In order to execute a block on this context, you must call
    // 'withContext' which will suspend the current coroutine until the block is complete
    // in the specified thread context
    private val nativeExecutor = Executors.newSingleThreadExecutor()
    private val nativeContext: CoroutineContext = nativeExecutor.asCoroutineDispatcher()

    // secure random, created on first use
    private var secureRandom: SecureRandom? = null
    private var bufferedMessage = byteArrayOf() // Data buffered via bufferMessage, handed out by nativeRead

    override fun nativeRandomSource(length: Int): ByteArray {
        // create (if needed)
        if (null == secureRandom) {
            secureRandom = SecureRandom()
        }

        // throw back some random bytes
        val array = ByteArray(length)
        secureRandom!!.nextBytes(array)
        return array
    }

    override fun setWriteCallback(callback: ActionButtonData) {
        device = callback
    }

    override suspend fun performHandshake(credentials: CollisionConfiguration2): Any {
        return withContext(nativeContext) {
            // A new native instance is created on every handshake and its pointer replaces
            // selfPtr, which encrypt, decrypt and cancel then use.
            if (selfPtr != 0L) {
                destroyInstance(selfPtr)
            }
            selfPtr = createInstance()

            Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Calling into native handshake")
            performHandshake(selfPtr, credentials.globalServerCertificate!!, credentials.peerKeyChain!![0].x509Certificate, credentials.userKeychain.privateKey)
        }
    }

    override suspend fun cancelHandshake() {
        Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Cancel handshake")
        return withContext(nativeContext) {
            // Runs on the native thread, so it waits behind any handshake step already queued
            // there.
            cancelHandshake(selfPtr)
        }
    }

    override suspend fun encrypt(data: ByteArray, nonce: Int): ByteArray {
        return withContext(nativeContext) {
            val encrypted = encrypt(selfPtr, data, nonce)
            Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Encrypted byte count = " + encrypted.size)
            // Returns a copy of the array the native call produced rather than that array itself.
            encrypted.copyOf()
        }
    }

    override suspend fun decrypt(data: ByteArray, nonce: Int): ByteArray {
        return withContext(nativeContext) {
            val decrypted = decrypt(selfPtr, data, nonce)
            Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Decrypted byte count = " + decrypted.size)
            decrypted.copyOf()
        }
    }

    // Sends handshake data to the device set through setWriteCallback
    override fun nativeWrite(data: ByteArray) {
        Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Native attempting to write")
        // Nothing is sent if no callback was set; the callback must also be an ActionButtonSender
        // or the cast throws.
        device?.let { (it as ActionButtonSender).send(ADPMessageBody.Raw(data.copyOf()), MessageFlags.HANDSHAKE) }
    }

    // Hands out up to chunkSize bytes of the buffered message
    @Synchronized
    override fun nativeRead(chunkSize: Int): ByteArray {
        val data: ByteArray
        if (bufferedMessage.isNotEmpty()) {
            Logger.instance.log("ASAP: ${MbedTLSController::class.java.simpleName}", "Native reading buffered message, and message is not empty")
            val count = minOf(chunkSize, bufferedMessage.size)
            // Takes the first count bytes; count is at least one here because the buffer is not
            // empty.
            data = bufferedMessage.sliceArray(IntRange(0, count - 1))
            // Keeps the rest; when count equals the size the range is empty and the buffer becomes
            // empty.
            bufferedMessage = bufferedMessage.sliceArray(IntRange(count, bufferedMessage.size - 1))
        } else {
            // Empty buffer is returned as is, so a read with nothing buffered yields zero bytes.
            data = bufferedMessage
        }

        return data
    }

    protected fun finalize() {
        GlobalScope.launch(nativeContext) {
            // Destruction is queued on the native thread so it cannot run alongside another native
            // call using selfPtr.
            destroyInstance(selfPtr)
            nativeExecutor.shutdown()
        }
    }
}
