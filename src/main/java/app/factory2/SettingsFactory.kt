/*
 * Each call builds a new ServiceCallReporter bound to the application context.
 */
package app.factory2

import app.analytics3.ServiceCallReporter
import com.selrator.garladex.base.GarlaDexApp

class SettingsFactory {
    fun createSettings(): ServiceCallReporter {
        return ServiceCallReporter(GarlaDexApp.getInstance().applicationContext)
    }
}
