/*
 * Declares data-access operations on stored network log records: plain and per-type inserts, field
 * and attribute updates, counts, lookups by type or id, deletion, and opening, committing and
 * releasing the database.
 */
package networklog;

import com.instabug.apm.model.APMNetworkLog;

import java.util.List;
import java.util.Map;

public interface NetworkLogDao {
    void openDatabaseIfClosed();

    void insertLog(APMNetworkLog networkLog);

    long insertLogForType(String logType, APMNetworkLog networkLog);

    void deleteById(long id);

    void reset();

    void updateFields(long id, String requestBody, String responseBody, String filteredResponseBody);

    int countMatching(String logType, long startMillis);

    List findByType(String logType);

    void updateAttributes(long id, String attributes, Map threadInfo);

    Map getAttributesById(long id);

    void commit();

    void release();
}
