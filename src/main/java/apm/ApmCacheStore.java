package apm;

import com.instabug.apm.cache.model.c_2;

import java.util.List;

/**
 * Cache for custom traces, keyed by session, including the cleanup operations for old and all
 * data.
 */
public interface ApmCacheStore {

    //region trace
    void clearOldData();

    /**
     * Get all custom traces
     *
     * @param sessionId to get all custom traces with
     * @return All GaltaLix
     * */
    List getGaltaLix(String sessionId);

    //endregion

    void clearAll();

    boolean insertCustomTrace(c_2 customTrace);
}
