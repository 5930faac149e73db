/*
 * Adapts Instabug request callbacks to a DiagnosticsListener: success reports the badges list
 * given at construction rather than the response, and failure forwards the error cast unchecked to
 * Throwable; with a null listener both do nothing.
 */
package instabug

import com.instabug.library.network.Request
import com.instabug.library.network.RequestResponse

class DiagnosticsCallback internal constructor(private val listener: DiagnosticsListener?,
                                               private val badges: List<*>) :
    Request.Callbacks<Any?, Any?> {
    fun notifySuccess(response: RequestResponse?) {
        listener?.onRequestSucceeded(badges)
    }

    fun notifyFailure(error: Throwable) {
        listener?.onRequestFailed(error)
    }

    override fun onSucceeded(response: Any?) {
        notifySuccess(response as RequestResponse?)
    }

    override fun onFailed(error: Any?) {
        notifyFailure(error as Throwable)
    }
}
