/*
 * Sends service requests through ServiceRequestSender and maps MethodType values to HTTP method
 * names. send turns any exception from the sender into a call to the request's failure callback
 * with code 400, so errors never propagate to the caller.
 */
package app.analytics3

import android.content.Context
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import http.MethodType
import app.network.ServiceRequestSender
import org.json.JSONException

class ServiceCallReporter(private val context: Context) {
    companion object

    private val tag: String = this::class.java.name

    private val requestSender = ServiceRequestSender(context)

    @Throws(JSONException::class)
    private fun sendRequest(request: ServicesStringRequestModel) {
        this.requestSender.execute(request)
    }

    /**
     * With no else branch, this when expression compiles only while these eight cases cover every
     * MethodType.
     */
    fun methodName(methodType: MethodType): String {
        return when (methodType) {
            MethodType.GET -> "GET"
            MethodType.DELETE -> "DELETE"
            MethodType.POST -> "POST"
            MethodType.PUT -> "PUT"
            MethodType.HEAD -> "HEAD"
            MethodType.OPTIONS -> "OPTIONS"
            MethodType.PATCH -> "PATCH"
            MethodType.TRACE -> "TRACE"
        }
    }

    /**
     * Example: a sender exception "timeout" for url U gives failure(400,
     * "app.analytics3.ServiceCallReporter ServiceCallFailed<U> timeout").
     */
    fun send(request: ServicesStringRequestModel) {
        try {
            this.sendRequest(request)
        } catch (e: Exception) {
            // Failures are reported through the request's own failure callback
            request.failure.invoke(400, "$tag ServiceCallFailed<${request.url}> ${e.message}")
        }
    }
}
