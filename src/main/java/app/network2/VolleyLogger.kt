/*
 * Builds one-line text descriptions of Volley requests, successful responses and failures, and
 * hands them to Logcat at debug level through a build-variant check. Requests are dispatched by
 * model subtype to a shared formatter. Every message then goes through logChunked, which splits it
 * into pieces of at most maxLength characters before each piece reaches logIfEnabled. The three
 * public log entry points catch Exception, so a formatting or logging failure does not reach the
 * caller.
 */
package app.network2

import android.content.Context
import android.util.Log

import com.selrator.toolkit_services.internal.implementations.models.InternalImageRequestModel
import com.selrator.toolkit_services.internal.implementations.models.InternalStringRequestModel
import com.selrator.toolkit_services.internal.implementations.models.JsonRequestModel
import com.selrator.toolkit_services.internal.implementations.models.RequestModel

import com.android.volley.VolleyError

class VolleyLogger(private val context: Context) {

    /**
     * The fully qualified class name is the tag for every Log call in this class.
     */
    private val tag: String = VolleyLogger::class.java.name
    /**
     * A message of exactly 4000 characters is still passed as a single piece; only longer ones are
     * split.
     */
    private val maxLength = 4000 // Maximum length for a single log message

    /**
     * Works recursively: each call passes on the first maxLength characters and recurses on the
     * rest. A 9000-character message therefore goes out as pieces of 4000, 4000 and 1000, in
     * order. An empty string goes out as one empty piece, and the recursion depth equals the
     * number of pieces.
     */
    private fun logChunked(content: String) {
        if (content.length <= maxLength) {
            logIfEnabled("release", content, ::logDebug)
        } else {
            val chunk = content.substring(0, maxLength) // Take the first chunk
            logIfEnabled("release", chunk, ::logDebug)
            logChunked(content.substring(maxLength)) // Process the remaining part
        }
    }

    private fun logDebug(trace: String) {
        Log.d(tag, trace)
    }

    /**
     * Calls logIt only when buildVariant is exactly "debug" or "uat". The comparison is
     * case-sensitive, so "Debug" or any other value skips the call. The sink is passed in as a
     * function, so the same check can guard any logging call.
     */
    fun logIfEnabled(buildVariant: String, trace: String, logIt: (String) -> Unit) {
        if (buildVariant == "debug" || buildVariant == "uat") {
            logIt(trace)
        }
    }

    /**
     * String and image models expose the same fields, so this method and logImageRequest differ
     * only in their parameter type.
     */
    private fun logStringRequest(requestInternal: InternalStringRequestModel) {
        val messageToLog = formatRequest(
            method = requestInternal.methodType,
            url = requestInternal.url,
            bodyContentType = requestInternal.contentType,
            headers = requestInternal.headers,
            body = requestInternal.bodyJson
        )
        logChunked(messageToLog)
    }
    private fun logImageRequest(requestInternal: InternalImageRequestModel) {
        val messageToLog = formatRequest(
            method = requestInternal.methodType,
            url = requestInternal.url,
            bodyContentType = requestInternal.contentType,
            headers = requestInternal.headers,
            body = requestInternal.bodyJson
        )
        logChunked(messageToLog)
    }

    private fun logJsonRequest(request: JsonRequestModel) {
        val messageToLog = formatRequest(
            method = request.methodType,
            url = request.url,
            bodyContentType = "None provided",
            headers = request.headers,
            body = request.bodyJson
        )
        logChunked(messageToLog)
    }

    fun formatRequest(
        method: Int,
        url: String,
        bodyContentType: String?,
        headers: Map<String, String>,
        body: String
    ): String {
        // Headers and body are interpolated through their toString forms, so a map prints like
        // {Accept=application/json}, and a null content type prints as null.
        return "********* REQUEST: Method<$method> Url<$url> ContentType<$bodyContentType> Headers<${headers}> Body<${body}>"
    }

    fun formatErrorResponse(url: String, error: VolleyError?): String {
        var message = "********* RESPONSE FAILURE: <$url>  "
        message += when (error) {
            null -> "No VolleyError object available."
            else -> {
                // When the error carries a network response, its status code is reported;
                // otherwise the message is used with a note that no status code exists.
                when (error.networkResponse != null) {
                    // The networkResponse property is read a second time here; it is non-null
                    // because the enclosing when branch checked it.
                    true -> "serviceCall:onErrorResponse: ${error.networkResponse.statusCode}"
                    else -> "<${error.message} No status code available - null objects in response>"
                }
            }
        }
        return message
    }

    /**
     * Dispatches on the model's runtime subtype. A RequestModel of any other subtype matches no
     * branch and is not logged.
     */
    fun logRequest(request: RequestModel) {
        try {
            when (request) {
                is InternalStringRequestModel -> {
                    logStringRequest(request)
                }

                is InternalImageRequestModel -> {
                    logImageRequest(request)
                }
                is JsonRequestModel-> {
                    logJsonRequest(request)
                }
            }
        } catch (exception: Exception) {
            // Only this fixed text is logged; the caught exception and its message are dropped.
            Log.e(tag, "Exception thrown created Volley logRequest")
        }
    }

    fun logResponse(response: String, url: String) {
        try {
            // write response output to logcat
            val messageToLog = "********* RESPONSE SUCCESS: <$url> <$response>  "
            // Passes the whole response through the variant check, unchunked, before the chunked
            // copy.
            logIfEnabled("release", response, ::logDebug)
            logChunked(messageToLog)
        } catch (exception: Exception) {
            Log.e(tag, "Exception thrown created Volley logResponse")
        }
    }

    fun logError(error: VolleyError?, url: String) {
        try {
            logChunked(formatErrorResponse(url, error))
        } catch (exception: Exception) {
            // Logging failures are ignored
        }
    }
}
