package migration

/**
 * The migration screen as its presenter sees it.
 */
interface MigrationScreenListener
