/*
 * Declares the cache contract for APM session records. Records can be looked up one at a time or
 * in bulk, updated, deleted by id, and grouped by an integer status for counting, relabeling and
 * purging.
 */
package app.apm.cache;

import com.instabug.apm.cache.model.f_2;
import com.instabug.library.model.common.Session;

import java.util.List;

// Cache operations on APM sessions.
public interface SessionCacheDao {

    f_2 insertSession(Session session);

    f_2 getSessionById(String sessionId);

    f_2 getSessionByUuid(String uuid);

    List getSessionsByIds(List sessionIds);

    List getAllSessions();

    int updateSessionFields(String sessionId, long duration, int terminationCode);

    int updateSessionModel(f_2 session);

    void deleteSessions(List sessionIds);

    int countSessionsWithStatus(int oldStatus);

    /**
     * Moves each listed session to newStatus, so the counting and deletion methods keyed by status
     * then see it.
     */
    void updateSessionsStatus(List sessionIds, int newStatus);

    void deleteSessionsWithStatus(int oldStatus);

}
