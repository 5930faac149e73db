package com.selrator.coreEngine.driving;

/**
 * Receives the result of a log upload request.
 */
public interface IDrivingEngineLogReceiver {
    /**
     * Called with the outcome of a log upload request and its type and code.
     */
    void onLogUploadResult(boolean result, long type, String code);
}
