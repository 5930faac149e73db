/*
 * Declares a broad contract of settings and tracking-state operations: lifecycle commands, boolean
 * status queries, time and numeric getters, and setters for flags and limits. Only signatures are
 * fixed, so units, ranges and side effects belong to each implementation.
 */
package app.settings2;

public interface AppSettings {
    /**
     * Commands with no arguments or results; which state clearAll, clearCache and reset discard,
     * and how they differ, is not fixed here.
     */
    void clearAll();

    void clearCache();

    void reset();

    void stopTracking();

    void startTracking();

    /**
     * Status queries that take no arguments, so each answer comes from state held by the
     * implementer.
     */
    boolean isStale();

    boolean isBlocked();

    boolean isWaiting();

    boolean isValid();

    boolean isSaved();

    boolean isEnabled();

    boolean isTracking();

    boolean isRecording();

    boolean isReady();

    boolean isFirstRun();

    boolean isOnline();

    boolean isRoaming();

    boolean isCharging();

    boolean isLocked();

    boolean isPaused();

    boolean isSynced();

    boolean isActive();

    boolean isConnected();

    boolean isRunning();

    boolean isTrusted();

    boolean isFlagged();

    /**
     * Values of type long whose time unit and epoch the interface does not specify.
     */
    long getStartTime();

    long getEndTime();

    long getDuration();

    long getElapsed();

    long getRemaining();

    long getTimestamp();

    long getCreatedAt();

    long getLastUpdate();

    long getExpiry();

    long getInterval();

    float getAccuracy();

    float getSpeedThreshold();

    int getLevel();

    int getMode();

    int getPriority();

    int getSampleRate();

    int getBatchSize();

    int getRetryCount();

    int getCount();

    /**
     * Flag setters; nothing here says whether they are persisted or when they take effect.
     */
    void setEnabled(boolean enabled);

    void setSilent(boolean silent);

    void setVerbose(boolean verbose);

    void setDebug(boolean debug);

    void setStrict(boolean strict);

    void setSecure(boolean secure);

    void setAutoMode(boolean autoMode);

    void setHighAccuracy(boolean highAccuracy);

    void setLowPower(boolean lowPower);

    void setAllowBackground(boolean allowBackground);

    void setAutoUpload(boolean autoUpload);

    void setUploadEnabled(boolean uploadEnabled);

    void setCollectData(boolean collectData);

    void setLogging(boolean logging);

    void setNotify(boolean notify);

    /**
     * Numeric setters; the interface states no valid range, so whether zero or negative input is
     * accepted is up to the implementer.
     */
    void setMode(int i);

    void setTimestamp(long j);

    void setWindow(long j);

    void setExpiry(long j);

    void setOffset(long j);

    void setLimit(int i);

    void setThreshold(float threshold);

    void setTimeout(long j);

    void setInterval(long j);

    void setDelay(long j);

    void setQuota(long j);

    void setMinInterval(long j);

    void setMaxCount(int i);

    void setRetryCount(int i);

    void setMaxAge(long j);

    void setScale(float scale);

    void setSampleRate(int i);

    void setMaxSize(long j);

    void setBatchSize(int i);

    void setMinDistance(long j);

    void setPriorityLevel(int i);

    void setTimeWindow(long j);

    void setTracking(boolean tracking);

    void setDryRun(boolean dryRun);

    /**
     * No arguments or results; their effect is set entirely by the implementer.
     */
    void flush();

    void rebuild();

    void setCompressed(boolean compressed);
}
