/*
 * Building this object schedules the daily job. invoke() creates a fresh cleaner, fills its
 * injected fields and returns its deferred cleanup.
 */
package app.remotelogging

import android.content.Context
import app.logging3.InternalLogger
import app.logging3.LoggingManager
import io.reactivex.Completable

/**
 * The cleanup that the maintenance job runs; made with the logging component, it schedules that
 * job.
 */
class RemoteLogCleanup(
    context: Context,
    private val internalLogger: InternalLogger?,
    jobSetup: DatabaseMaintenanceJobSetup
) {
    init {
        // The job is scheduled on every construction, and DatabaseMaintenanceJobSetup makes
        // repeats a no-op while a job is pending.
        jobSetup.schedule()
    }

    fun invoke(): Completable {
        val cleaner = RemoteLogDbCleaner(internalLogger)
        // Injection has to come before clean() is subscribed. Until then the lateinit fields throw
        // UninitializedPropertyAccessException.
        LoggingManager.component.injectSyncComponent(cleaner)
        return cleaner.clean()
    }
}
