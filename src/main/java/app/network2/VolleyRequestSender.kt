/*
 * Turns request models into Volley string, JSON-object or image requests, attaches headers, body
 * and a retry policy from the model, and adds them to one process-wide RequestQueue. send logs the
 * model and then builds the request on a fresh sender whose callbacks were set first. The Volley
 * listeners route back to that sender, which logs the outcome and invokes the success or failure
 * callback. currentUrl is recorded when a request is prepared and is reused when its response or
 * error is logged. The queue is created lazily once and is shared by all instances through the
 * companion object.
 */
package app.network2

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.selrator.toolkit_services.internal.implementations.models.InternalImageRequestModel
import com.selrator.toolkit_services.internal.implementations.models.InternalStringRequestModel
import com.selrator.toolkit_services.internal.implementations.models.JsonRequestModel
import com.selrator.toolkit_services.internal.implementations.models.RequestModel

import org.json.JSONObject

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

class VolleyRequestSender(private val context: Context) {

    /**
     * Written by prepareRequest and read by the deliver and notifyFailure paths. Because send
     * prepares each request on its own sender, the URL logged with a response belongs to that
     * request.
     */
    private var currentUrl: String = "not set"

    /**
     * Callbacks are stored per instance; each send builds its requests on a separate instance,
     * so requests still in flight keep their own callbacks.
     */
    lateinit var  success : (Any) -> Unit
    /**
     * Reading either lateinit callback before setCallbacks throws
     * UninitializedPropertyAccessException, so both must be set before any listener can fire.
     */
    lateinit var failure : (Int, String) -> Unit

    fun send(
        requestModel: RequestModel,
        success: (Any) -> Unit,
        failure: (Int, String) -> Unit
    ) {
        // The model is logged before any Volley request is built, so it appears in the log even if
        // prepareRequest then throws.
        VolleyLogger(context).logRequest(requestModel)
        // Callbacks must be set before enqueueing, since a response may arrive and read them at
        // any time after. The requests are built on their own sender, which holds these callbacks.
        val sender = VolleyRequestSender(context)
        sender.setCallbacks(success, failure)
        // The Boolean in the pair is the model's isArityService flag. A model of an unsupported
        // subtype makes prepareRequest throw, and that exception leaves send.
        val (volleyRequest, isArityService) = sender.prepareRequest(requestModel)
        val requestQueue = getRequestQueue(isArityService)
        enqueue(requestQueue, volleyRequest)
    }

    fun setCallbacks(success: (Any) -> Unit, failure: (Int, String) -> Unit) {
        this.success = success
        this.failure = failure
    }


    /**
     * Uses double-checked locking: the fast path reads the volatile field without a lock, and the
     * second check inside the class-level lock stops two threads from each building a queue. The
     * queue is built from the application context, so it holds that context rather than the one
     * passed to this instance.
     */
    fun getRequestQueue(runWithCert: Boolean): RequestQueue {
        return sharedQueue ?: synchronized(VolleyRequestSender::class.java) {
            sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
        }
    }

    companion object {
        @Volatile
        private var sharedQueue: RequestQueue? = null
    }

    /**
     * Each branch records the URL, builds the typed request and applies the same retry policy,
     * then returns the request paired with the model's isArityService flag.
     */
    fun prepareRequest(requestModel: RequestModel): Pair<Request<*>, Boolean> {
        val volleyRequest: Request<*>
        when (requestModel) {
            is InternalStringRequestModel -> {
                currentUrl = requestModel.url
                val runWithCert = requestModel.isArityService
                volleyRequest = createStringRequest(requestModel)
                // Each request uses DefaultRetryPolicy(10000, 1, 1.0f): 10000 ms timeout, one retry, backoff
                // multiplier 1.0.
                volleyRequest.setRetryPolicy(DefaultRetryPolicy(10000, 1, 1.0f))
                return Pair(volleyRequest, runWithCert)
            }
            is InternalImageRequestModel -> {
                currentUrl = requestModel.url
                val runWithCert = requestModel.isArityService
                volleyRequest = createImageRequest(requestModel)
                volleyRequest.setRetryPolicy(DefaultRetryPolicy(10000, 1, 1.0f))
                return Pair(volleyRequest, runWithCert)
            }
            is JsonRequestModel -> {
                currentUrl = requestModel.url
                val runWithCert = requestModel.isArityService
                volleyRequest = createJsonRequest(requestModel)
                volleyRequest.setRetryPolicy(DefaultRetryPolicy(10000, 1, 1.0f))
                return Pair(volleyRequest, runWithCert)
            }
            else -> throw Exception("Unable to generate a valid request")
        }
    }

    private fun enqueue(requestQueue: RequestQueue, volleyRequest: Request<*>) {
        requestQueue.add(volleyRequest)
    }

    /**
     * The listener lambdas are super-constructor arguments, where this still refers to the
     * enclosing VolleyRequestSender rather than the anonymous request. Responses therefore reach
     * the sender this method was called on, which is the one holding the callbacks.
     */
    fun createStringRequest(requestModelInternal: InternalStringRequestModel): StringRequest {
        val stringRequest = object : StringRequest(
            (requestModelInternal.methodType),
            (requestModelInternal.url),
            (Response.Listener<String> { response -> deliverString(this, response) }),
            (Response.ErrorListener { error -> handleStringError(this, error) })
        ) {
            override fun getHeaders(): Map<String, String> {
                return requestModelInternal.headers
            }

            // Pass the Post body to the request
            override fun getBody(): ByteArray? {
                // A non-empty bodyJson is sent as raw bytes. With an empty one, Volley's default
                // body applies: it form-encodes getParams(), which is bodyMap here, or returns
                // null when that map is empty.
                return when (requestModelInternal.bodyJson.isEmpty()) {
                    false -> encodeBody(requestModelInternal.bodyJson)
                    true -> super.getBody()
                }
            }

            // Pass the Post body params to the request
            override fun getParams(): Map<String, String> {
                return requestModelInternal.bodyMap
            }

            override fun getBodyContentType(): String {
                return requestModelInternal.contentType
            }
        }

        return stringRequest
    }

    /**
     * The response is logged before the success callback runs, so it is logged even if the
     * callback throws.
     */
    private fun deliverString(volleyRequestSender: VolleyRequestSender, response: String) {
        VolleyLogger(volleyRequestSender.context).logResponse(response, currentUrl)
        volleyRequestSender.success.invoke(response)
    }

    private fun handleStringError(volleyRequestSender: VolleyRequestSender, error: VolleyError?) {
        volleyRequestSender.notifyFailure(error)
    }

    // Returns the JSON body of the request, or null when no body is set
    fun createJsonBody(requestModel: JsonRequestModel): JSONObject? {
        // A non-empty string that is not a valid JSON object makes the JSONObject constructor
        // throw JSONException, which propagates out through createJsonRequest and send.
        return if (requestModel.bodyJson.isNotEmpty())
                JSONObject(requestModel.bodyJson)
            else
                null
    }

    fun createJsonRequest(requestModel: JsonRequestModel) : JsonObjectRequest {
        // A null body makes JsonObjectRequest send no request body.
        val jsonPost : JSONObject? = createJsonBody(requestModel)

        return object : JsonObjectRequest(
            requestModel.methodType,
            requestModel.url,
            jsonPost,
            (Response.Listener<JSONObject> { response -> deliverJson(this, response) }) ,
            (Response.ErrorListener { error -> handleJsonError(this, error) })
        ){
            // Only the headers are overridden; the body and content type stay as JsonObjectRequest
            // builds them from jsonPost.
            override fun getHeaders(): Map<String, String> {
               return requestModel.headers
            }
        }
    }

    private fun deliverJson(volleyRequestSender: VolleyRequestSender, response: JSONObject) {
        // Only the number of top-level keys is logged, not the content; for example {"a":1,"b":2}
        // logs "JSONObject length 2".
        VolleyLogger(volleyRequestSender.context).logResponse(
            "JSONObject length " + response.length(),
            currentUrl
        )
        volleyRequestSender.success.invoke(response)
    }

    private fun handleJsonError(volleyRequestSender: VolleyRequestSender, error: VolleyError?) {
        volleyRequestSender.notifyFailure(error)
    }

    fun createImageRequest(requestModelInternal: InternalImageRequestModel): ImageRequest {

        // In Volley's ImageRequest, a maximum width and height of 0 mean the image is decoded at
        // full size, so CENTER_CROP has no scaling to steer. RGB_565 stores 2 bytes per pixel with
        // no alpha, so a 100×100 image reports a byteCount of 20000 in deliverBitmap.
        val  imageRequest : ImageRequest = object : ImageRequest(
            (requestModelInternal.url),
            (Response.Listener<Bitmap> { response ->
                deliverBitmap(
                    this,
                    response
                )
            }),
            ( 0),
            (0),
            (ImageView.ScaleType.CENTER_CROP),
            (Bitmap.Config.RGB_565),
            (Response.ErrorListener { error -> handleImageError(this, error) })
        ){
            override fun getHeaders(): Map<String, String> {
               return requestModelInternal.headers
            }

            // Pass the Post body to the request
            override fun getBody(): ByteArray? {
                return when (requestModelInternal.bodyJson.isEmpty()) {
                    false -> encodeBody(requestModelInternal.bodyJson)
                    true -> super.getBody()
                }
            }

            // Pass the Post body params to the request
            override fun getParams(): Map<String, String> {
                return requestModelInternal.bodyMap
            }

            override fun getBodyContentType(): String {
                return requestModelInternal.contentType
            }
        }
        return imageRequest

    }

    private fun handleImageError(volleyRequestSender: VolleyRequestSender, error: VolleyError?) {
        volleyRequestSender.notifyFailure(error)
    }

    private fun deliverBitmap(volleyRequestSender: VolleyRequestSender, response: Bitmap) {
        VolleyLogger(volleyRequestSender.context).logResponse(
            "Bitmap bytecount " + response.byteCount,
            currentUrl
        )
        volleyRequestSender.success.invoke(response)
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the string's bytes in UTF-8, the
     * default charset of Kotlin's toByteArray.
     */
    fun encodeBody(bodyJson: String?): ByteArray? {
        var output: ByteArray? = null
        if (bodyJson == null || bodyJson == "") {
            return output
        }
        try {
            output = bodyJson.toByteArray()
        } catch (uee: Exception) {
        }
        return output
    }

    /**
     * The error is logged before the failure callback runs. The status code comes from the network
     * response when one exists, and -101 is used otherwise. For example, an HTTP 404 yields (404,
     * its message), and a null error yields (-101, the fixed fallback text).
     */
    fun notifyFailure(volleyError: VolleyError?) {
            val logger = VolleyLogger(context)
            logger.logError(volleyError, currentUrl)
            failure.invoke(
                if(volleyError != null && volleyError.networkResponse != null) volleyError.networkResponse.statusCode else -101,
                volleyError?.message ?: "Unknown Exception Occurred: System did not supply further details"
            )
    }
}
