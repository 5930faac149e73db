/*
 * Logs that the battery optimization primer was dismissed without the setting changing.
 */
package app.home.cards

import log.Logger

object BatteryPrimerDismissedAction2 : () -> Unit {
    override fun invoke() {
        Logger.log("Battery Optimization: Primer dismissed without updating setting")
    }
}
