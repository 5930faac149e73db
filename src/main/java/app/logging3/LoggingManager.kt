/*
 * Builds one Dagger remote logging component from six modules, using the context, the internal
 * logger and the job number. It stores the component in the companion object so other classes can
 * inject themselves, then injects this instance's fields. A LoggingManager must be constructed
 * before any class reads component, such as RemoteLogger in its init; until then the lateinit
 * access throws.
 */
package app.logging3

import android.content.Context
import di.DaggerRemoteLoggingComponent
import di.RemoteLoggingComponent
import di2.ConfigModule
import di2.ContextModule
import di2.ManagerModule
import di2.PathModule
import di2.ServiceModule
import di2.StorageModule
import app.remotelogging.RemoteLogCleanup
import javax.inject.Inject

/**
 * Builds the shared remote logging component and injects the logging dependencies
 */
class LoggingManager @JvmOverloads constructor(
    applicationContext: Context?,
    internalLogger: InternalLogger?,
    dbMaintenanceJobNumber: Int
) {
    @Inject
    lateinit var remoteLogger: RemoteLogger
    @JvmField
    @Inject
    var settings: RemoteLogCleanup? = null

    init {
        // A null context throws before the component is assigned, so the component stays
        // uninitialized.
        if (applicationContext == null) {
            throw IllegalStateException("ApplicationContext must not be null")
        }
        component = DaggerRemoteLoggingComponent.builder()
            .appModule(ContextModule(applicationContext))
            .uploadModule(StorageModule())
            .networkModule(ServiceModule())
            .sensorModule(PathModule())
            .workModule(ConfigModule(internalLogger))
            .storageModule(ManagerModule(dbMaintenanceJobNumber))
            .build()
        // The component is assigned first because the injected objects may read it while they are
        // being created.
        component.injectWorkerComponent(this)
    }

    companion object {
        /**
         * Each new LoggingManager replaces this shared component.
         */
        lateinit var component: RemoteLoggingComponent
            private set
    }
}
