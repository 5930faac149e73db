/*
 * Handles the result of sending a fatal hang's logs request: success updates and saves the model,
 * and failure is only logged.
 */
package app.hangs

import com.instabug.fatalhangs.model.c_2
import com.instabug.library.networkv2.RequestResponse
import logging.CrashLogger
import network.Request

class FatalHangSendCallback internal constructor(
    private val hangModel: c_2,
    private val service: JobSchedulerImpl
) : Request.RequestParams<RequestResponse, Throwable> {

    override fun onSuccess(response: RequestResponse?) {
        handleResponse(response)
    }


    /**
     * The response is never read and may be null; 3 goes to a, the model is saved, then onHangSent
     * runs.
     */
    fun handleResponse(response: RequestResponse?) {
        hangModel.a(3)
        JobSchedulerImpl.getStorage(service).update(hangModel)
        JobSchedulerImpl.onHangSent(service, hangModel)
    }

    override fun onError(error: Throwable) {
        logError(error)
    }

    fun logError(error: Throwable) {
        CrashLogger.error("IBG-CR", "Failed to send Fatal hang logs request", error)
    }
}
