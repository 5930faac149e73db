/*
 * Allows the icon change dialog only when remote config enables icon customization and the
 * dismissal preference is not set.
 */
package iconchange

import app.prefs.AppPreferences
import com.selrator.garladex.base.GarlaDexApp
import app.flags.isOne

object IconChangeDialogPolicy {

    fun shouldShowDialog(): Boolean {
        return GarlaDexApp.remoteConfig.config().iconCustomization.enable.isOne() &&
                !AppPreferences.getBoolean("hasDismissedIconChangeDialog", false)
    }

}
