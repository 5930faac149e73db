/*
 * A Function0 that builds a new ProviderEntry on each call; the instance is shared.
 */
package app.factory

import app.toggle.ProviderEntry

internal class ProviderEntryFactory : Function0<ProviderEntry> {
    override operator fun invoke() = ProviderEntry()

    companion object {
        @JvmField
        val instance = ProviderEntryFactory()
    }
}
