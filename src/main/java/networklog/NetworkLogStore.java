/*
 * Declares a store for network log records with insert, update and delete by id, removal by
 * timestamp, lookups by id, and commit, close and flush.
 */
package networklog;

import com.instabug.apm.model.APMNetworkLog;

import java.util.List;
import java.util.Map;

public interface NetworkLogStore {
    void insertLog(APMNetworkLog apmNetworkLog);
    long insertLogAndGetId(APMNetworkLog apmNetworkLog);
    void updateLog(long id, String requestBody, String responseBody, String filteredResponseBody);
    void deleteById(long id);
    void removeOlderThan(int timestamp);
    void clear();
    void commit();
    void close();
    void flush();

    List getLogsByRequest(long id);
    Map getAttributes(long id);
}
