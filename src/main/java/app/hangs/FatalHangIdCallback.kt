/*
 * Handles the result of the request that returns an id for a stored fatal hang.
 */
package app.hangs

import com.instabug.fatalhangs.model.c_2
import errors.RequestException
import kotlin.jvm.internal.Ref
import logging.CrashLogger
import network.Request
import settings.RequestSettings

class FatalHangIdCallback internal constructor(
    private val hangModel: c_2,
    private val service: JobSchedulerImpl,
    private val idRef: Ref.ObjectRef<String?>
) : Request.RequestParams<String, Throwable> {

    override fun onSuccess(id: String) {
        handleId(id)
    }

    override fun onError(error: Throwable) {
        handleError(error)
    }

    /**
     * Passes 0 to setLimitedUntil, the id to f and 2 to a, then saves the model, and only then
     * calls onHangIdReady with it.
     */
    fun handleId(id: String) {
        RequestSettings.getInstance().setLimitedUntil(0L)
        hangModel.f(id)
        hangModel.a(2)
        JobSchedulerImpl.getStorage(service).update(hangModel)
        JobSchedulerImpl.onHangIdReady(service, hangModel)
    }

    /**
     * A RequestException goes to handleHangError and anything else is only logged; in both cases
     * idRef is cleared.
     */
    fun handleError(error: Throwable) {
        if (error is RequestException) {
            JobSchedulerImpl.handleHangError(service, hangModel, error)
        } else {
            CrashLogger.error("IBG-CR", "Failed to send fatal hang", error)
        }
        idRef.element = null
    }

}
