/*
 * Wraps ServiceLocator.getAppContext as a no-argument function, resolved again on each call.
 */
package app.core2

import android.content.Context

internal object ContextProvider : () -> Context {

    override fun invoke() = ServiceLocator.getAppContext()

}
