/*
 * Assembles the remote logging object graph by hand: the Builder collects module instances,
 * insisting on a ContextModule and a ConfigModule and creating defaults for the rest, and
 * initialize chains factory providers so each one receives the providers it depends on. Most
 * providers are wrapped with DoubleCheck, so each object is created on first use and then reused
 * for the life of this component. The four public inject methods take an already constructed
 * object and set its dependencies through members-injector or field-setter helpers, pulling from
 * those cached providers.
 */
package di;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.selrator.remotelogging.database.RemoteLoggingDatabase;
import com.selrator.remotelogging.maintenance.DatabaseMaintenanceJobService;

import app.logging3.ConfigFieldSetter;
import app.logging3.InternalLogger;
import app.logging3.LoggingManager;
import app.logging3.RemoteLogger;
import app.logging3.RequestFieldSetter;

import app.remotelogging.DatabaseMaintenanceJobSetup;
import maintenance.DbCleanerMembersInjector;
import maintenance.MaintenanceJobMembersInjector;
import app.remotelogging.RemoteLogCleanup;
import app.remotelogging.RemoteLogDbCleaner;

import logstore.LogEntryStore;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di2.ConfigFactory;
import di2.ConfigModule;
import di2.ContextFactory;
import di2.ContextModule;
import di2.DaoFactory;
import di2.DatabaseFactory;
import di2.FileFactory;
import di2.LoggingStoreFactory;
import di2.ManagerFactory;
import di2.ManagerModule;
import di2.PackageNameFactory;
import di2.PathModule;
import di2.ServiceFactory;
import di2.ServiceModule;
import di2.SettingsFactory;
import di2.StorageModule;
import di2.UploadManagerFactory;

import java.io.File;

public final class DaggerRemoteLoggingComponent implements RemoteLoggingComponent {
  private ContextModule contextModule;

  private PathModule pathModule;

  private ContextFactory contextFactory;

  private Provider<RemoteLoggingDatabase> databaseProvider;

  private LoggingStoreFactory loggingStoreFactory;

  private Provider<SupportSQLiteDatabase> daoProvider;

  private Provider<LogEntryStore> logEntryStoreProvider;

  private Provider<InternalLogger> internalLoggerProvider;

  private Provider<RemoteLogger> remoteLoggerProvider;

  private Provider<DatabaseMaintenanceJobSetup> maintenanceJobSetupProvider;

  private Provider<RemoteLogCleanup> remoteLogCleanupProvider;

  private DaggerRemoteLoggingComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Built anew on each call rather than cached: the file comes from pathModule and the
   * package-derived name below, so initialize must have set both fields before any injection runs.
   */
  private File getDatabaseFile() {
    return FileFactory.provideFile(pathModule, getDatabaseName());
  }

  private String getDatabaseName() {
    return PackageNameFactory.providePackageName(pathModule, contextModule.getContext());
  }

  /**
   * Assignment order matters: each factory is handed providers created by earlier lines, so moving
   * a line above the one that sets its dependency would pass null into the factory. Wrapped
   * providers are lazy, so nothing here builds the database or loggers yet.
   */
  private void initialize(final Builder builder) {
    this.contextFactory = ContextFactory.create(builder.contextModule);
    this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(builder.serviceModule, contextFactory));
    // Left without DoubleCheck; within this component it is consumed only by the log entry store
    // provider built two lines below, which is cached.
    this.loggingStoreFactory = LoggingStoreFactory.create(builder.serviceModule, this.databaseProvider);
    this.daoProvider = DoubleCheck.provider(DaoFactory.create(builder.serviceModule, this.databaseProvider));
    this.logEntryStoreProvider = DoubleCheck.provider(UploadManagerFactory.create(builder.serviceModule, this.loggingStoreFactory, this.daoProvider));
    // Kept as fields because the database name and file are computed at injection time, long after
    // the builder is gone.
    this.pathModule = builder.pathModule;
    this.contextModule = builder.contextModule;
    this.internalLoggerProvider = DoubleCheck.provider(SettingsFactory.create(builder.configModule));
    this.remoteLoggerProvider = DoubleCheck.provider(ConfigFactory.create(builder.storageModule, this.internalLoggerProvider));
    this.maintenanceJobSetupProvider = DoubleCheck.provider(ManagerFactory.create(builder.managerModule, this.contextFactory, this.internalLoggerProvider));
    this.remoteLogCleanupProvider = DoubleCheck.provider(ServiceFactory.create(builder.managerModule, this.contextFactory, this.internalLoggerProvider, this.maintenanceJobSetupProvider));
  }

  /**
   * The cleaner receives the shared log entry store and a database file computed fresh for this
   * call.
   */
  private RemoteLogDbCleaner injectSyncService(RemoteLogDbCleaner instance) {
    DbCleanerMembersInjector.injectLogEntryRepository(instance, logEntryStoreProvider.get());
    DbCleanerMembersInjector.injectDatabaseFile(instance, getDatabaseFile());
    return instance;
  }

  private DatabaseMaintenanceJobService injectMaintenanceService(DatabaseMaintenanceJobService instance) {
    MaintenanceJobMembersInjector.injectRemoteLogCleanup(instance, remoteLogCleanupProvider.get());
    return instance;
  }

  private RemoteLogger injectUploader(RemoteLogger instance) {
    RequestFieldSetter.setResult(instance, logEntryStoreProvider.get());
    return instance;
  }

  /**
   * Both values come from cached providers, so every LoggingManager injected by this component
   * shares the same RemoteLogger and the same cleanup instance.
   */
  private LoggingManager injectWorker(LoggingManager instance) {
    ConfigFieldSetter.setMode(instance, remoteLoggerProvider.get());
    ConfigFieldSetter.setSettings(instance, remoteLogCleanupProvider.get());
    return instance;
  }

  @Override
  public void injectUploaderComponent(RemoteLogger instance) {
    injectUploader(instance);
  }

  @Override
  public void injectMaintenanceComponent(DatabaseMaintenanceJobService instance) {
    injectMaintenanceService(instance);
  }

  @Override
  public void injectWorkerComponent(LoggingManager worker) {
    injectWorker(worker);
  }

  @Override
  public void injectSyncComponent(RemoteLogDbCleaner instance) {
    injectSyncService(instance);
  }

  /**
   * Setter names do not match the module types they fill: networkModule sets the ServiceModule,
   * storageModule the ManagerModule, sensorModule the PathModule, workModule the ConfigModule and
   * uploadModule the StorageModule; each rejects null through Preconditions.checkNotNull.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private ServiceModule serviceModule;

    private PathModule pathModule;

    private ConfigModule configModule;

    private StorageModule storageModule;

    private ManagerModule managerModule;

    private Builder() {
    }

    /**
     * appModule supplies the ContextModule, one of the two modules that build refuses to default.
     */
    public Builder appModule(ContextModule appModule) {
      this.contextModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Missing ServiceModule, PathModule, StorageModule and ManagerModule are filled with
     * no-argument instances and stored back on the builder, so calling build again reuses them,
     * though each component gets its own cached providers.
     */
    public RemoteLoggingComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (pathModule == null) {
        this.pathModule = new PathModule();
      }
      if (configModule == null) {
        throw new IllegalStateException(ConfigModule.class.getCanonicalName() + " must be set");
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (managerModule == null) {
        this.managerModule = new ManagerModule();
      }
      return new DaggerRemoteLoggingComponent(this);
    }

    public Builder networkModule(ServiceModule networkModule) {
      this.serviceModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder storageModule(ManagerModule storageModule) {
      this.managerModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder sensorModule(PathModule sensorModule) {
      this.pathModule = Preconditions.checkNotNull(sensorModule);
      return this;
    }

    public Builder workModule(ConfigModule workModule) {
      this.configModule = Preconditions.checkNotNull(workModule);
      return this;
    }

    public Builder uploadModule(StorageModule uploadModule) {
      this.storageModule = Preconditions.checkNotNull(uploadModule);
      return this;
    }
  }
}
