/*
 * Stores custom traces and session trace counts using caches that ApmDatabaseProvider supplies
 * once, at construction. When a current session exists, insertCustomTrace writes the trace under
 * that session's id. On success it then updates the session state controller and prunes old
 * traces. Without a session, the trace goes to eventCache instead. clearOldData and clearAll purge
 * both traceCache and eventCache, and clearOldData also flushes the session state controller when
 * one is present.
 */
package apm;

import apmlogging.ApmLogger;

import cache.CollisionConfiguration2;
import cache.CustomTraceCache;

import com.instabug.apm.cache.model.c_2;
import com.instabug.library.model.common.Session;

import di.ApmDatabaseProvider;

import java.util.List;

import app.apm.cache.SessionStateController;

import session.SessionCache;

import app.settings2.AppSettings;

public class ApmCacheManager implements ApmCacheStore {
    private CustomTraceCache traceCache;
    private CollisionConfiguration2 eventCache;
    private ApmLogger uploadCache;
    private SessionCache sessionCache;
    private SessionStateController sessionStore;
    private AppSettings configProvider;

    public ApmCacheManager() {
        traceCache = ApmDatabaseProvider.getCustomTraceCache();
        eventCache = ApmDatabaseProvider.getEventCache();
        uploadCache = ApmDatabaseProvider.getApmLogger();
        sessionCache = ApmDatabaseProvider.getSessionCache();
        sessionStore = ApmDatabaseProvider.getSessionStateController();
        configProvider = ApmDatabaseProvider.getAppSettings();
    }

    /**
     * counts all the traces related to the sessions
     * */
    private int countTraces(String sessionId, long startTime) {
        return traceCache.countTraces(sessionId, startTime);
    }

    //region Trace

    @Override
    public void clearOldData() {
        // traceCache is purged before eventCache. sessionStore is null-checked here and in
        // insertCustomTrace, so when it is null the flush and the session counters are skipped.
        traceCache.clearOldData();
        eventCache.clearOldData();
        if (sessionStore != null)
            sessionStore.flush();
    }

    /**
     * get all traces from a session
     *
     * @param sessionId The session for which the traces should be fetched
     */
    @Override
    public List getGaltaLix(String sessionId) {
        return traceCache.getGaltaLix(sessionId);
    }
    //endregion

    @Override
    public void clearAll() {
        traceCache.clearAll();
        eventCache.clearAll();
    }

    @Override
    public boolean insertCustomTrace(c_2 customTrace) {

        Session session = sessionCache.getCurrentSession();
        if (session != null) {
            boolean res = traceCache.insertCustomTrace(session.getId(), customTrace);
            if (res) {
                if (sessionStore != null) {
                    // setDurationCount is called with 1 on each successful insert, before the
                    // trace count is recomputed.
                    sessionStore.setDurationCount(session.getId(), 1);
                    // Counts the session's traces from the configured start time. A count of 0
                    // leaves the stored trace count untouched.
                    int counts = countTraces(session.getId(), configProvider.getStartTime());
                    if (counts > 0) {
                        sessionStore.setTraceCount(session.getId(), counts);
                    }
                }
                // Pruning runs only after a successful insert. A failed insert only logs the error
                // and returns false.
                deleteOlderThan(configProvider.getTimestamp());
            } else
                uploadCache.logError("Session meta data was not updated. Failed to insert custom trace " + customTrace.e());

            return res;
        }
        // With no current session, eventCache's result is returned as is, and no session counters
        // or pruning are touched.
        return eventCache.insertCustomTrace(customTrace);
    }

    public void deleteOlderThan(long timestamp) {
        traceCache.deleteOlderThan(timestamp);
    }

}
