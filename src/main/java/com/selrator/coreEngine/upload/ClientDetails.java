/*
 * A facade over DataStore2 that reads and writes client identity values through the engine's
 * shared context. Several accessors use a differently named store slot: client key uses app id,
 * refresh token uses app version, install id and session token share customer id, and legacy user
 * id and getAppVersion share reference data. Device id, user id, reference data and scope token
 * pass through CryptoUtils decryptString with mode 5 when stored and encryptString with mode 5
 * when read. Every getter returns null in place of an empty or missing value. Changing the scope
 * token also starts pending trip and collision uploads.
 */
package com.selrator.coreEngine.upload;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.CryptoUtils;
import app.network3.NetworkController;
import app.trip3.Logger;
import collision7.CollisionV3Uploader;
import collision8.CollisionAmdConfigManager;
import app.storage2.DataStore2;
import app.storage2.TripManager;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

public class ClientDetails {

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either gives null here.
     */
    public String getClientKey() {
        String appId = DataStore2.getAppId(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(appId)) return appId;
        return null;
    }

    public void setClientKey(String key) {
        DataStore2.setAppId(DEMDrivingEngineManager.getContext(), key);
    }

    /**
     * The three arguments land in the customer id, app id and app version slots, in that order.
     */
    public void saveClientDetails(final String sessionToken, String clientkey, String scopedToken) {
        setInstallId(sessionToken);
        setClientKey(clientkey);
        setRefreshToken(scopedToken);
        return;
    }

    /**
     * Reads the app-version slot that setRefreshToken writes.
     */
    public String getRefreshToken() {
        String appVersion = DataStore2.getAppVersion(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(appVersion)) return appVersion;
        return null;
    }

    public void setRefreshToken(String version) {
        DataStore2.setAppVersion(DEMDrivingEngineManager.getContext(), version);
    }

    /**
     * Both branches build the same three lines with the values as the getters return them, and a
     * missing value prints as "null". Any exception is logged and turns into "".
     */
    public String getAsString() {
        try {
            if (DEMDrivingEngineManager.getContext()!= null) {
                return "USER_ID : " + getUserId() + ", \n" +
                        "deviceId " + getDeviceId() + ", \n" +
                        "SCOPE_TOKEN : " + getScopeToken() + "\n";
            } else {
                return "USER_ID : " + getUserId() + ", \n" +
                        "deviceId " + getDeviceId() + ", \n" +
                        "SCOPE_TOKEN : " + getScopeToken() + "\n";
            }
        } catch (Exception e) {
            Logger.logTaggedMessage("DEMClientDetails", "getAsString", "Exception: " + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Writes the customer-id slot that getSessionToken reads back.
     */
    public void setInstallId(String installId) {
        DataStore2.setCustomerId(DEMDrivingEngineManager.getContext(), installId);
    }

    public String getSessionToken() {
        String customerId = DataStore2.getCustomerId(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(customerId)) return customerId;
        return null;
    }

    /**
     * Does nothing without a context. The value is passed through decryptString before storing,
     * and getDeviceId reverses it with encryptString.
     */
    public void setDeviceId(String deviceId) {
        if (DEMDrivingEngineManager.getContext() == null) return;
        DataStore2.setDeviceId(DEMDrivingEngineManager.getContext(),
                CryptoUtils.instance.decryptString(deviceId, 5));
    }

    public String getDeviceId() {
        String deviceId = DataStore2.getDeviceId(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(deviceId))
            return CryptoUtils.instance.encryptString(deviceId, 5);
        return null;
    }

    /**
     * Writes the reference-data slot that getAppVersion reads back.
     */
    public void setLegacyUserId(String referenceData) {
        if (DEMDrivingEngineManager.getContext() != null)
            DataStore2.setReferenceData(DEMDrivingEngineManager.getContext(),
                    CryptoUtils.instance.decryptString(referenceData, 5));
    }

    public String getAppVersion() {
        String referenceData = DataStore2.getReferenceData(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(referenceData))
            return CryptoUtils.instance.encryptString(referenceData, 5);
        return null;
    }

    public void setScopeToken(String scopeToken) {
        Context context = DEMDrivingEngineManager.getContext();
        if (context == null) return;
        // The new value is compared with the encrypted form that getScopeToken returns, so
        // resending the current token changes nothing. A null argument throws NullPointerException
        // here.
        if (!scopeToken.equals(getScopeToken())) {
            DataStore2.setScopeToken(DEMDrivingEngineManager.getContext(),
                    CryptoUtils.instance.decryptString(scopeToken, 5));
            // With a new token stored, auto-retry is turned on and the network is marked inactive.
            // Unsubmitted trips under the application path are then queued and uploading starts.
            // Pending collision files are sent only when the collision configuration is enabled.
            NetworkController.getInstance().setAutoRetry(true, context);
            NetworkController.getInstance().setNetworkActive(false, context);
            String tripStorageLocation = DataStore2.getApplicationPath(context);
            TripManager.uploadUnSubmittedTripsAsync(context, tripStorageLocation);
            TripManager.startUpload(context);
            if (CollisionAmdConfigManager.INSTANCE.getConfiguration(context).getEnabled()) {
                CollisionV3Uploader.getInstance(context).uploadPendingFiles(context, "");
            }
        }
        return;

    }

    public String getScopeToken() {
        String scopeToken = DataStore2.getScopeToken(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(scopeToken))
            return CryptoUtils.instance.encryptString(scopeToken, 5);
        return null;
    }

    /**
     * Returns early without a context, like setDeviceId.
     */
    public void setUserId(String userId) {
        if (DEMDrivingEngineManager.getContext() == null) return;
        DataStore2.setUserId(DEMDrivingEngineManager.getContext(),
                CryptoUtils.instance.decryptString(userId, 5));
    }

    public String getUserId() {
        String userId = DataStore2.getUserId(DEMDrivingEngineManager.getContext());
        if (!TextUtils.isEmpty(userId))
            return CryptoUtils.instance.encryptString(userId, 5);
        return null;
    }
}
