/*
 * Defers to HangsServiceLocator.createNetworkManager on every invocation, so nothing is cached
 * here.
 */
package app.hangs

import app.services.HangsServiceLocator
import com.instabug.library.networkv2.NetworkManager

internal object NetworkManagerProvider : Function0<NetworkManager> {
   override fun invoke(): NetworkManager = HangsServiceLocator.createNetworkManager()
}
