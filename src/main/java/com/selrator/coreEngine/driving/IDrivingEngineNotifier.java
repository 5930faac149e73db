/*
 * The engine calls onTripUploaded with the trip id and upload time of each summary that was sent.
 */
package com.selrator.coreEngine.driving;

import com.selrator.coreEngine.beans.DEMUploadedTripInfo;

/**
 * Told by the engine when a trip summary has reached the server.
 */
public interface IDrivingEngineNotifier {
    void onTripUploaded(DEMUploadedTripInfo uploadedTripInfo);
}
