package app.network2

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.selrator.toolkit_services.internal.implementations.models.InternalImageRequestModel
import com.selrator.toolkit_services.internal.implementations.models.InternalStringRequestModel
import com.selrator.toolkit_services.internal.implementations.models.JsonRequestModel
import com.selrator.toolkit_services.internal.implementations.models.RequestModel

import org.json.JSONObject

import t2.e_2
import t2.n_2
import t2.o_2
import t2.p_2
import t2.u_2

import u2.i_2
import u2.j_2
import u2.m_2

class VolleyRequestSender(private val context: Context) {

    /**
     * Shared by all requests on this instance; responses are logged against the URL of the most
     * recent prepareRequest, not necessarily their own.
     */
    private var currentUrl: String = "not set"

    /**
     * Callbacks are stored per instance, so sending again on the same sender replaces the
     * callbacks of any request still in flight.
     */
    lateinit var  success : (Any) -> Unit
    lateinit var failure : (Int, String) -> Unit

    fun send(
        requestModel: RequestModel,
        success: (Any) -> Unit,
        failure: (Int, String) -> Unit
    ) {
        VolleyLogger(context).logRequest(requestModel)
        // Callbacks must be set before enqueueing, since a response may arrive and read them at
        // any time after.
        setCallbacks(success, failure)
        val (volleyRequest, isArityService) = prepareRequest(requestModel)
        // The flag is passed along but the queue is built from the context alone, so every request
        // uses the same kind of queue.
        val requestQueue = newRequestQueue2(isArityService)
        enqueue(requestQueue, volleyRequest)
    }

    fun setCallbacks(success: (Any) -> Unit, failure: (Int, String) -> Unit) {
        this.success = success
        this.failure = failure
    }


    fun newRequestQueue2(runWithCert: Boolean): o_2 {
        return u2.n_2.a(context)
    }

    fun prepareRequest(requestModel: RequestModel): Pair<n_2<*>, Boolean> {
        val volleyRequest: n_2<*>
        when (requestModel) {
            is InternalStringRequestModel -> {
                currentUrl = requestModel.url
                val runWithCert = requestModel.isArityService
                volleyRequest = createStringRequest(requestModel)
                // Each request uses e_2(10000, 1, 1.0f): 10000 ms timeout, one retry, backoff
                // multiplier 1.0.
                volleyRequest.I(e_2(10000, 1, 1.0f))
                return Pair(volleyRequest, runWithCert)
            }
            is InternalImageRequestModel -> {
                currentUrl = requestModel.url
                val runWithCert = requestModel.isArityService
                volleyRequest = createImageRequest(requestModel)
                volleyRequest.I(e_2(10000, 1, 1.0f))
                return Pair(volleyRequest, runWithCert)
            }
            is JsonRequestModel -> {
                currentUrl = requestModel.url
                val runWithCert = requestModel.isArityService
                volleyRequest = createJsonRequest(requestModel)
                volleyRequest.I(e_2(10000, 1, 1.0f))
                return Pair(volleyRequest, runWithCert)
            }
            else -> throw Exception("Unable to generate a valid request")
        }
    }

    private fun enqueue(requestQueue: o_2, volleyRequest: n_2<*>) {
        requestQueue.a(volleyRequest)
    }

    fun createStringRequest(requestModelInternal: InternalStringRequestModel): m_2 {
        val stringRequest = object : m_2(
            (requestModelInternal.methodType),
            (requestModelInternal.url),
            (p_2.b_2<String> { response -> deliverString(this, response) }),
            (p_2.a_2 { error -> handleStringError(this, error) })
        ) {
            override fun m(): Map<String, String> {
                return requestModelInternal.headers
            }

            // Pass the Post body to the request
            override fun i(): ByteArray? {
                // An empty body string defers to the base class so bodyMap parameters from o() can
                // be used instead.
                return when (requestModelInternal.bodyJson.isEmpty()) {
                    false -> encodeBody(requestModelInternal.bodyJson)
                    true -> super.i()
                }
            }

            // Pass the Post body params to the request
            override fun o(): Map<String, String> {
                return requestModelInternal.bodyMap
            }

            override fun j(): String {
                return requestModelInternal.contentType
            }
        }

        return stringRequest
    }

    private fun deliverString(volleyRequestSender: VolleyRequestSender, response: String) {
        VolleyLogger(volleyRequestSender.context).logResponse(response, currentUrl)
        volleyRequestSender.success.invoke(response)
    }

    private fun handleStringError(volleyRequestSender: VolleyRequestSender, error: u_2?) {
        volleyRequestSender.notifyFailure(error)
    }

    // Returns the JSON body of the request, or null when no body is set
    fun createJsonBody(requestModel: JsonRequestModel): JSONObject? {
        // An empty body sends no JSON object; a non-empty one that is not a JSON object makes the
        // JSONObject constructor throw here.
        return if (requestModel.bodyJson.isNotEmpty())
                JSONObject(requestModel.bodyJson)
            else
                null
    }

    fun createJsonRequest(requestModel: JsonRequestModel) : j_2 {
        val jsonPost : JSONObject? = createJsonBody(requestModel)

        return object : j_2(
            requestModel.methodType,
            requestModel.url,
            jsonPost,
            (p_2.b_2<JSONObject> { response -> deliverJson(this, response) }) ,
            (p_2.a_2 { error -> handleJsonError(this, error) })
        ){
            override fun m(): Map<String, String> {
               return requestModel.headers
            }
        }
    }

    private fun deliverJson(volleyRequestSender: VolleyRequestSender, response: JSONObject) {
        VolleyLogger(volleyRequestSender.context).logResponse(
            "JSONObject length " + response.length(),
            currentUrl
        )
        volleyRequestSender.success.invoke(response)
    }

    private fun handleJsonError(volleyRequestSender: VolleyRequestSender, error: u_2?) {
        volleyRequestSender.notifyFailure(error)
    }

    fun createImageRequest(requestModelInternal: InternalImageRequestModel): i_2 {

        val  imageRequest : i_2 = object : i_2(
            (requestModelInternal.url),
            (p_2.b_2<Bitmap> { response ->
                deliverBitmap(
                    this,
                    response
                )
            }),
            ( 0),
            (0),
            (ImageView.ScaleType.CENTER_CROP),
            (Bitmap.Config.RGB_565),
            (p_2.a_2 { error -> handleImageError(this, error) })
        ){
            override fun m(): Map<String, String> {
               return requestModelInternal.headers
            }

            // Pass the Post body to the request
            override fun i(): ByteArray? {
                return when (requestModelInternal.bodyJson.isEmpty()) {
                    false -> encodeBody(requestModelInternal.bodyJson)
                    true -> super.i()
                }
            }

            // Pass the Post body params to the request
            override fun o(): Map<String, String> {
                return requestModelInternal.bodyMap
            }

            override fun j(): String {
                return requestModelInternal.contentType
            }
        }
        return imageRequest

    }

    private fun handleImageError(volleyRequestSender: VolleyRequestSender, error: u_2?) {
        volleyRequestSender.notifyFailure(error)
    }

    private fun deliverBitmap(volleyRequestSender: VolleyRequestSender, response: Bitmap) {
        VolleyLogger(volleyRequestSender.context).logResponse(
            "Bitmap bytecount " + response.byteCount,
            currentUrl
        )
        volleyRequestSender.success.invoke(response)
    }

    fun encodeBody(bodyJson: String?): ByteArray? {
        var output: ByteArray? = null
        // Null and empty bodies both return null, letting callers fall back to the default body.
        if (bodyJson == null || bodyJson == "") {
            return output
        }
        try {
            // Encodes with the platform default charset, UTF-8 on Android.
            output = bodyJson.toByteArray()
        } catch (uee: Exception) {
        }
        return output
    }

    fun notifyFailure(volleyError: u_2?) {
            val logger = VolleyLogger(context)
            logger.logError(volleyError, currentUrl)
            failure.invoke(
                if(volleyError != null && volleyError.a != null) volleyError.a.a else -101,
                volleyError?.message ?: "Unknown Exception Occurred: System did not supply further details"
            )
    }
}
