/*
 * Asks PowerManager on every call whether this package is exempt from battery optimization;
 * nothing is cached.
 */
package permissionstatus

import android.content.Context
import android.os.PowerManager
import com.selrator.garladex.base.GarlaDexApp

/**
 * The answer to the battery optimization prompt: true when the app runs exempt from battery
 * optimization.
 */
class PermissionStatusBuilder {
    fun build(): Boolean {
        // The application-wide instance stands in for a Context, so build takes no arguments.
        val context = GarlaDexApp.getInstance()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }
}
