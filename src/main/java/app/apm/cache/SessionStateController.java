/*
 * Declares a controller for a per-session cache: lifecycle calls (start, stop, pause, resume,
 * flush and clearAll), one setter per counter kind keyed by session id, and a lookup returning the
 * g_2 held for a session id.
 */
package app.apm.cache;

import com.instabug.apm.cache.model.g_2;

public interface SessionStateController {

    void clearAll();

    void flush();

    void start();

    void stop();

    void pause();

    void resume();

    g_2 getSessionCache(String sessionId);

    void setHttpCount(String sessionId, int httpCount);

    void setFrameCount(String sessionId, int frameCount);

    void setScreenCount(String sessionId, int screenCount);

    void setUiCount(String sessionId, int uiCount);

    void setDurationCount(String sessionId, int durationCount);

    void setCrashCount(String sessionId, int crashCount);

    void setCustomCount(String sessionId, int customCount);

    void setNetworkCount(String sessionId, int networkCount);

    void setAppStateCount(String sessionId, int appStateCount);

    void setLaunchCount(String sessionId, int launchCount);

    void setTraceCount(String sessionId, int traceCount);
}
