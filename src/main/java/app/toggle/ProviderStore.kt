package app.toggle

/**
 * A store that ProviderStoreFactory creates.
 */
class ProviderStore
