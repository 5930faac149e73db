/*
 * Reads every stored log entry, converts the entries to remote log records and hands them to the
 * caller as one or more RemoteLoggingPayload objects carrying device and app details; it does not
 * send them itself. uploadLogs starts a callback chain: a store query, conversion, an empty check,
 * a second query for the count, then either one payload or sorted batches of 2000. Store queries
 * run on the RxJava io scheduler, so the caller's callback runs on that thread after uploadLogs
 * has returned.
 */
package app.remotelogging2;

import com.selrator.remoteloggingservice.model.RemoteDatabaseLogs;
import timber.log.Timber;
import com.selrator.remoteloggingservice.model.RemoteLoggingPayload;
import com.selrator.garladex.base.GarlaDexApp;

import app.format.AppUtils;
import app.log.LogEntry;
import app.logging3.RemoteLogger;
import app.database2.ResultCallback;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import logstore.LogEntryStore;

public class RemoteLogUploader {

    /**
     * Dagger fills this in the constructor, which reads it once to get the repository.
     */
    @Inject
    RemoteLogger logSource;

    private final LogEntryStore logRepository;

    /**
     * Injection must run before logRepository is read. If the logger has no repository, the field
     * stays null and every later fetch only logs a warning.
     */
    public RemoteLogUploader() {
        GarlaDexApp.getInstance().getAppComponent().buildNotificationComponent(null).inject(this);
        logRepository = logSource.getLogEntryRepository();

    }

    /**
     * Drops a null payload or a null callback silently instead of passing it on.
     */
    private static void deliverPayload(ResultCallback<RemoteLoggingPayload> callback, RemoteLoggingPayload payload) {
        if (payload != null && callback != null) {
            callback.onResult(payload);
        }
    }

    private static void notifyCount(ResultCallback<Integer> callback, List<LogEntry> logEntryList) {
        callback.onResult(logEntryList.size());
    }

    private static int compareByTime(RemoteDatabaseLogs o1, RemoteDatabaseLogs o2) {
        return o1.getLogTimeLocal().compareTo(o2.getLogTimeLocal());
    }

    /**
     * Appends one record per entry to the given list. Each record uses the log order as its id (0
     * when it is null) and the level's enum name. Then the whole list goes to the callback if
     * there is one.
     */
    private static void convertLogs(
            List<RemoteDatabaseLogs> mRemoteDatabaseList,
            ResultCallback<List<RemoteDatabaseLogs>> listResultCallback,
            List<LogEntry> logEntriesList
    ) {
        for (LogEntry logEntry : logEntriesList) {

            long id = 0;
            if (logEntry.getLogOrder() != null) {
                id = logEntry.getLogOrder();
            }
            RemoteDatabaseLogs remoteDatabaseLogs = new RemoteDatabaseLogs(id);
            remoteDatabaseLogs.setLogCategory(logEntry.getLogCategory());
            remoteDatabaseLogs.setLogLevel(logEntry.getLogLevel().name());
            remoteDatabaseLogs.setLogText(logEntry.getLogText());
            remoteDatabaseLogs.setLogTimeLocal(logEntry.getLogTimeLocal());
            mRemoteDatabaseList.add(remoteDatabaseLogs);
        }
        if (listResultCallback != null) {
            listResultCallback.onResult(mRemoteDatabaseList);
        }
        Timber.v("Overall RemoteLoggingDatabase Count: %s",
                mRemoteDatabaseList.size());
    }

    /**
     * Gets the count by running a second full query and reporting its size; does nothing when the
     * callback or repository is null.
     */
    private void fetchLogCount(ResultCallback<Integer> callback) {
        if (callback != null && logRepository != null) {
            fetchLogs(logEntryList -> notifyCount(callback, logEntryList));
        }
    }

    /**
     * A Maybe that completes without a value leaves the callback uncalled, and an error is only
     * logged, so in both cases the upload chain stops here.
     */
    private void fetchLogs(ResultCallback<List<LogEntry>> callback) {
        if (logRepository == null) {
            Timber.tag("remote-log-tag");
            Timber.w("Dagger injection for LogEntry Repository is null.");
        } else {

            logRepository.getLogEntries().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe(new MaybeObserver<List<LogEntry>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(List<LogEntry> entries) {
                            if (callback != null) {
                                callback.onResult(entries);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.tag("remote-log-tag");
                            Timber.w(
                                    "Unable to get list of logs from the remote logging database: %s",
                                     e.getLocalizedMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * A fresh list is made for each call, so records from earlier uploads are not mixed in.
     */
    private void fetchAllLogs(ResultCallback<List<RemoteDatabaseLogs>> callback) {
        List<RemoteDatabaseLogs> mRemoteDatabaseList = new ArrayList<>();
        fetchLogs(logEntryList -> convertLogs(mRemoteDatabaseList, callback, logEntryList));
    }

    /**
     * An empty list ends the chain with a warning, and the caller's callback is never called.
     */
    private void uploadIfNotEmpty(ResultCallback<RemoteLoggingPayload> callback,
                                  List<RemoteDatabaseLogs> mRemoteLogs) {
        if (mRemoteLogs.size() == 0) {
            Timber.tag("remote-log-tag");
            Timber.w("remoteDatabase logs are empty..");
        } else {
            uploadLogList(payload -> deliverPayload(callback, payload), mRemoteLogs);
        }
    }

    private void uploadBatch(ResultCallback<RemoteLoggingPayload> callback,
                             List<RemoteDatabaseLogs> sendLogsList) {
        sendPayload(callback, sendLogsList);
    }

    /**
     * Every call builds a new payload with current metadata. The callback here is always the
     * non-null wrapper from uploadIfNotEmpty.
     */
    private void sendPayload(ResultCallback<RemoteLoggingPayload> callback,
                             List<RemoteDatabaseLogs> sendLogsList) {
        RemoteLoggingPayload loggingPayload = buildPayload();
        loggingPayload.setLogs(sendLogsList);

        callback.onResult(loggingPayload);
    }

    /**
     * Sorts the list in place by log time and cuts it into chunks of 2000, e.g. 4500 records give
     * batches of 2000, 2000 and 500. The last call always happens, so 4000 records give two full
     * batches and then an empty one.
     */
    private void sendBatched(List<RemoteDatabaseLogs> mRemoteLogs,
                             LogBatchCallback callback) {
        if (callback != null) {
            Collections.sort(mRemoteLogs,
                    (o1, o2) -> compareByTime(o1, o2));
            int count = 0;
            List<RemoteDatabaseLogs> sendLogsList = new ArrayList<>();

            for (int i = 0; i < mRemoteLogs.size(); i++) {
                count++;
                sendLogsList.add(mRemoteLogs.get(i));
                if (count == 2000) {
                    callback.onBatch(sendLogsList);
                    sendLogsList.clear();
                    count = 0;
                }
            }
            callback.onBatch(sendLogsList);
        } else {
            Timber.tag("remote-log-tag");
            Timber.w("Fetching Remote Logging Logs callback is null");
        }
    }

    /**
     * The count comes from the second query, not from mRemoteLogs, so the two can differ if the
     * store changed in between. Up to 2000 goes out as one unsorted payload; more goes through
     * sendBatched.
     */
    private void uploadByCount(ResultCallback<RemoteLoggingPayload> callback,
                               List<RemoteDatabaseLogs> mRemoteLogs, Integer count) {
        if (count <= 2000) {
            sendPayload(callback, mRemoteLogs);
        } else {
            sendBatched(mRemoteLogs,
                    batch -> uploadBatch(callback, batch));
        }
    }

    private void uploadLogList(ResultCallback<RemoteLoggingPayload> callback,
                               List<RemoteDatabaseLogs> mRemoteLogs) {
        fetchLogCount(val -> uploadByCount(callback, mRemoteLogs, val));
    }

    /**
     * Returns at once. The callback may later receive several payloads, or none when the store is
     * empty, fails or has no repository.
     */
    public void uploadLogs(ResultCallback<RemoteLoggingPayload> callback) {
        fetchAllLogs(mRemoteList -> uploadIfNotEmpty(callback, mRemoteList));
    }

    /**
     * Reads org, user and device ids from AppPreferences at build time and fixes the device type
     * to "ANDROID".
     */
    private RemoteLoggingPayload buildPayload() {
        RemoteLoggingPayload loggingPayload = new RemoteLoggingPayload(
                AppPreferences.INSTANCE.getOrgId());
        AppPreferences prefs =  AppPreferences.INSTANCE;
        loggingPayload.setUserId(prefs.getUserId());
        loggingPayload.setDeviceId(prefs.getDeviceId());
        loggingPayload.setDeviceType("ANDROID");
        loggingPayload.setDeviceOsVersion(AppUtils.getOsVersion());
        loggingPayload.setDeviceModel(AppUtils.getDeviceName());
        loggingPayload.setAppName(AppUtils
                .getAppName(GarlaDexApp.getInstance().getApplicationContext()));
        loggingPayload.setAppVersion(AppUtils.getAppVersion());
        loggingPayload.setAppBuild(AppUtils.getAppBuildNumber());

        return loggingPayload;
    }

    /**
     * Receives each chunk produced by sendBatched.
     */
    interface LogBatchCallback {
        void onBatch(List<RemoteDatabaseLogs> logs);
    }
}
