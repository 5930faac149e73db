/*
 * Chooses an activation environment from debug flags, returned either as a manager or as its
 * integer mode.
 */
package app.format

import activation.client.ActivationManager
import trigger.DebugFlags

class ActivationSettings {

    fun getActivationManager(): ActivationManager {
        // Production is checked first, so it wins when both flags are set.
        return if (DebugFlags.isProduction) {
            // Production environment
            ActivationManager.getInstance(2)
        } else if (DebugFlags.isDevMock) {
            // Dev mock environment
            ActivationManager.getInstance(0)
        } else {
            // Sandbox environment
            ActivationManager.getInstance(1)
        }
    }

    /**
     * Must stay in step with the getInstance arguments in getActivationManager.
     */
    fun getActivationMode(): Int {
        return if (DebugFlags.isProduction) {
            2
        } else if (DebugFlags.isDevMock) {
            0
        } else {
            1
        }
    }
}
