/*
 * Holds the three click actions that the migration screen view invokes.
 */
package migration

data class MigrationMessageData(
    val dismissXIconCallback: () -> Unit,
    val newRoutelyButtonCallback: () -> Unit,
    val gotItButtonCallback: () -> Unit
)
