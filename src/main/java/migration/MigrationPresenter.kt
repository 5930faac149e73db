/*
 * Holds the migration screen's listener, trip repository and reward reporter, and reports the
 * screen view. setDependencies must run before trackScreen, which reads the lateinit reporter and
 * would otherwise throw.
 */
package migration

import app.database2.TripRepository
import app.messaging.RewardReporter

class MigrationPresenter {

    private lateinit var view: TripRepository
    private lateinit var messagingDependencies: MigrationScreenListener
    private lateinit var messaging: RewardReporter

    fun setDependencies(
        arityDatabaseHandler: TripRepository,
        messaging: RewardReporter
    ) {
        this.view = arityDatabaseHandler
        this.messaging = messaging
    }

    fun attachView(migrationNewInterface: MigrationScreenListener) {
        messagingDependencies = migrationNewInterface
    }

    fun trackScreen() {
        messaging.trackScreenView("MigrationFullMessageScreen")
    }
}
