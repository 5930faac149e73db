package app.toggle

/**
 * An entry that ProviderEntryFactory creates.
 */
class ProviderEntry
