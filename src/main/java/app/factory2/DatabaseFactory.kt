/*
 * Each call builds a new EventTracker bound to the application context.
 */
package app.factory2

import app.analytics3.EventTracker
import com.selrator.garladex.base.GarlaDexApp

class DatabaseFactory {
    fun createDatabase(): EventTracker {
        return EventTracker(GarlaDexApp.getInstance().applicationContext)
    }
}
