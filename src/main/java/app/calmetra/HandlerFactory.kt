/*
 * Builds a new Handler on the looper given at construction.
 */
package app.calmetra

import android.os.Handler
import android.os.Looper

internal class HandlerFactory(private val looper: Looper) : () -> Handler {
    override fun invoke(): Handler = Handler(looper)
}
