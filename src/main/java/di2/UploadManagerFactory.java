package di2;

import app.logs.LogEntryStore;

import dao.RemoteLogDao;
import logstore.LogUploadManager;

/**
 * Builds a LogUploadManager from a LogEntryStore and a RemoteLogDao.
 */
public final class UploadManagerFactory implements cp.a_2 {
    private final ServiceModule module;
    private final cp.a_2<LogEntryStore> configProvider;
    private final cp.a_2<RemoteLogDao> daoProvider;

    public UploadManagerFactory(ServiceModule module, cp.a_2<LogEntryStore> configProvider, cp.a_2<RemoteLogDao> daoProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.daoProvider = daoProvider;
    }

    public static UploadManagerFactory create(ServiceModule module, cp.a_2<LogEntryStore> configProvider, cp.a_2<RemoteLogDao> daoProvider) {
        return new UploadManagerFactory(module, configProvider, daoProvider);
    }

    @Override
    public LogUploadManager get() {

        // The log store and dao are fetched from their providers on every call; the result is
        // passed through do_.b_2.b with the non-null message.
        return do_.b_2.b(this.module.provideLogStore(this.configProvider.get(), this.daoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

}
