/*
 * Wraps ConnectivityManager.activeNetwork in an internal extension returning the current network
 * or null.
 */
package app.work.constraints

import android.net.ConnectivityManager
import android.net.Network

internal fun ConnectivityManager.getActiveNetwork(): Network? {
    return this.activeNetwork
}
