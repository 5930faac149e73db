/*
 * Storage contract for APM network logs. It covers opening the store, writing entries, lookups by
 * tag or row id, status updates, and cleanup by expiry, age or a full clear, plus a flush of
 * pending work.
 */
package app.netlog;

import com.instabug.apm.model.APMNetworkLog;

import java.util.List;
import java.util.Map;

public interface NetworkLogStore {

    void openStore();

    void insertLog(APMNetworkLog apmNetworkLog);

    List getLogsByTag(String networkTag);

    void purgeExpiredLogs();

    void clearLogs();

    long insertLogAndGetId(APMNetworkLog apmNetworkLog);

    void updateLogStatus(long id, String status, boolean isSynced, String tag, String statusCode);

    boolean isLogStored(String url, String method, String tag);

    Map getLogMetadata(long id);

    void trimOldLogs();

    void flushPending();
}
