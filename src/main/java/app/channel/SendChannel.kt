/*
 * Send side of a non-null element channel: suspending or immediate sends, closing, close
 * notification.
 */
package app.channel

internal interface SendChannel<in E : Any> {
    suspend fun send(element: E)

    fun offer(element: E): Any?

    fun close(cause: Throwable? = null): Boolean

    fun isClosedForSend(): Boolean

    fun invokeOnClose(handler: Function1<@ParameterName(name = "cause") Throwable?, Unit>)
}
