package app.network

import android.content.Context
import app.network2.VolleyRequestSender
import com.android.volley.Request
import com.selrator.toolkit_services.internal.implementations.models.InternalStringRequestModel
import com.selrator.toolkit_services.models.ServicesStringRequestModel
import http.ContentType
import http.MethodType

/**
 * Sends a service request through Volley and hands the reply to the request's own callbacks.
 */
class ServiceRequestSender(private val context: Context) {

    fun execute(request: ServicesStringRequestModel) {
        val internal = InternalStringRequestModel(
            methodOf(request.methodType),
            if (request.contentType == ContentType.APPLICATION_JSON) "application/json" else "text/html",
            request.url,
            present(request.headers),
            present(request.bodyMap),
            request.bodyJson,
            request.arityServiceCall
        )
        VolleyRequestSender(context).send(internal, { request.success(it.toString()) }, request.failure)
    }

    private fun present(map: HashMap<String, String>): Map<String, String> =
        map.filter { it.key != null && it.value != null }.map { it.key!! to it.value!! }.toMap()

    private fun methodOf(methodType: MethodType): Int = when (methodType) {
        MethodType.GET -> Request.Method.GET
        MethodType.DELETE -> Request.Method.DELETE
        MethodType.POST -> Request.Method.POST
        MethodType.PUT -> Request.Method.PUT
        MethodType.HEAD -> Request.Method.HEAD
        MethodType.OPTIONS -> Request.Method.OPTIONS
        MethodType.PATCH -> Request.Method.PATCH
        MethodType.TRACE -> Request.Method.TRACE
    }
}
