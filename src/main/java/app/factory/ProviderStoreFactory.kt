/*
 * A Function0 that builds a new ProviderStore on each call; the instance is shared.
 */
package app.factory

import app.toggle.ProviderStore

internal class ProviderStoreFactory : Function0<ProviderStore> {
    override operator fun invoke() = ProviderStore()

    companion object {
        @JvmField
        val instance = ProviderStoreFactory()
    }
}
