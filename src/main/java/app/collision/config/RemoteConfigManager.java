/*
 * Fetches the consolidated engine configuration from a remote service and routes each part to the
 * manager that owns it. fetchConfig decides whether to fetch: a forced or permitted fetch runs on
 * a new thread and, when client details are complete, queues a GET request whose callback leads
 * through processServiceResponse to applyConfigurations. Otherwise it applies any configuration
 * values saved earlier as pending. parseConfigurations turns the response into a map from fixed
 * internal keys to JSON strings, keeping only entries whose custom status code is a 7xx code, and
 * the response timestamp is stored and sent back as a header on the next fetch.
 */
package app.collision.config;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.upload.ClientDetails;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager.ClientDetailsHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import collision8.CollisionAmdConfigManager;
import app.logging2.LoggingConfigManager;
import app.network3.NetworkController;
import app.request.HttpRequest;
import app.request.RequestEvent;
import app.request.RequestTypes;
import app.storage2.DataStore2;
import trip.AppUtils;
import app.trip3.ErrorManager;
import app.trip3.Logger;
import app.trip3.NamedPrefs;
import trigger.DebugFlags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {

    private static final String TAG_CLASS = "CON_CONFIG_MGR";
    /**
     * Used for storage, preference and header lookups outside the network callback, which receives
     * its own context.
     */
    private Context context;
    private boolean fetchInProgress;

    public RemoteConfigManager(Context applicationContext)  {
        this.context = applicationContext;
    }

    /**
     * refetchRequired bypasses the idle-time and network checks; without it, a fetch happens only
     * when both pass.
     */
    public void fetchConfig(boolean refetchRequired) {
        if(context != null ) {
            if (refetchRequired || isFetchAllowed()) {
                // The request is built and queued off the calling thread and its response arrives
                // later through the callback, so fetchConfig returns before anything is applied.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the fetch when the session token, client key or app version is
                        // missing, since those values go into the request headers.
                        if (isCustomerAppInfoSet()) {
                            Logger.logMessage(TAG_CLASS, "fetchConfig: need to fetch configuration");
                            fetchEapiConfiguration();
                        } else {
                            Logger.logMessage(TAG_CLASS, "fetchConfig: isCustomerAppInfoSet is not set. no need to fetch");
                        }
                    }
                }).start();
            } else {
                Logger.logMessage(TAG_CLASS, "fetchConfig: no refetchRequired");
                // When no fetch happens, values parked as pending by earlier responses are applied
                // instead.
                clearStoredConfigs();
            }
        } else {
            Logger.logTaggedMessage(TAG_CLASS, "fetchConfig", "Failure in configuration fetch, Context is NULL");
        }
    }

    private boolean fetchEapiConfiguration() {
        Logger.logTaggedMessage(TAG_CLASS, "getConsolidatedResponse", "-------- FETCHING EAPI RESPONSE --------");
        boolean result = false;
        // Developer mode selects the staging endpoint; a non-empty build setting below overrides
        // either choice.
        String eApiServerUrl = AutoStopConfig.getInstance().isDeveloperModeEnabled()
                ? "https://api-staging.provider.example/engineapi/v1/configuration"
                : "https://api.provider.example/engineapi/v1/configuration";
        // The build's setting, when given, points the fetch at its own server.
        if (!TextUtils.isEmpty(DebugFlags.engineConfigUrl)) {
            eApiServerUrl = DebugFlags.engineConfigUrl;
        }
        // createTripHeaders returns null when client details or the scope token are absent; in
        // that case no request is made and the method returns false.
        HashMap<String, String> requestHeader = createTripHeaders();
        if (null == requestHeader) {
            Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "Error: Unable to create HTTP header.");
        } else {
            // A GET with no body, allowed on any network type, queued at immediate priority with
            // one retry.
            HttpRequest httpRequest = new HttpRequest.RequestBuilder(RequestTypes.PayloadType.INTERNAL_CONFIG,
                    RequestTypes.HttpMethod.GET, requestHeader, buildContentTypeHeaders(),
                    null, null, false, eApiServerUrl)
                    .setNetworkType(RequestTypes.NetworkType.ANY)
                    .setPriority(RequestTypes.Priority.IMMEDIATE)
                    .setRetryCount(1)
                    .build();
            if (null != httpRequest) {
                // result only tells whether the request was queued; the outcome arrives
                // asynchronously in onResponse.
                result = NetworkController.getInstance().addRequest(context, httpRequest, new NetworkController.ResponseCallback() {
                    @Override
                    public void onResponse(RequestEvent event, Context appContext) {
                        fetchInProgress = false;
                        // A disabled flag means the request failed; the status, HTTP code, label
                        // and body are logged and nothing is applied.
                        if (event.getFlag().isEnabled()) {
                            processServiceResponse(event, appContext);
                        } else {
                            Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "Failed to fetch eapi");
                            Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "Status.Message=" + event.getFlag().getValue());
                            Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "HttpCode=" + event.getVersion());
                            Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "HttpMessage=" + event.getLabel());
                            Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "ServerResponse=" + event.getDetail());
                            AppUtils.logUserFriendlyMessage("Error in fetching due to network unavailability. ", appContext);
                        }
                    }
                });
                if (!result) {
                    Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "Failed to add INTERNAL_CONFIG request");
                    AppUtils.logUserFriendlyMessage("Failed to add INTERNAL_CONFIG request\n", context);
                }
            } else {
                Logger.logDetailed(true, TAG_CLASS, "getConsolidatedResponse", "Failed to create INTERNAL_CONFIG request");
                AppUtils.logUserFriendlyMessage("Failed to create INTERNAL_CONFIG request\n", context);
            }
        }
        return result;
    }

    /**
     * Chooses among four outcomes. A flagged event with a body is applied, while a flagged event
     * with an empty body, a null event, or an unflagged event each publish an error with code
     * 40002. These three differ in message and in the extra info attached, and the null case
     * reports server code 0.
     */
    private void processServiceResponse(final RequestEvent event, final Context appContext) {
        if (event != null && event.isFlagged() && !TextUtils.isEmpty(event.getDetail())) {
            Logger.logDetailed(true, TAG_CLASS, "processServiceResponse", "API call successful. Response received!");
            applyConfigurations(event.getDetail(), appContext);
        } else if (event != null && event.isFlagged()) {
            DEMError error = new DEMError("ErrorNetworkOperation", 40002,
                    "Server does not reply");
            error.addAdditionalInfo("ServerErrorCode", event.getVersion());
            error.addAdditionalInfo("ServerErrorDescription", event.getFlag().getValue());
            Logger.logTaggedMessage(TAG_CLASS, "processServiceResponse", "Server does not reply. Result : "
                    + event.getFlag().getValue() + ", response code :" + event.getVersion());
            ErrorManager.getInstance().publishError(error);
        } else if (event == null) {
            DEMError error = new DEMError("ErrorNetworkOperation", 40002,
                    "No Response from WebService");
            error.addAdditionalInfo("ServerErrorCode", 0);
            error.addAdditionalInfo("ServerErrorDescription", "Response is null");
            Logger.logDetailed(true, TAG_CLASS, "processServiceResponse", "Server encountered an unknown error.");
            ErrorManager.getInstance().publishError(error);
        } else {
            DEMError error = new DEMError("ErrorNetworkOperation", 40002, "WebService Error");
            error.addAdditionalInfo("ServerErrorCode", event.getVersion());
            error.addAdditionalInfo("ServerErrorDescription", event.getFlag().getValue());
            Logger.logTaggedMessage(TAG_CLASS, "processServiceResponse", "WebService Error. Result : "
                    + event.getFlag().getValue() + ", response code :" + event.getVersion());
            ErrorManager.getInstance().publishError(error);
        }
    }

    /**
     * Dispatches each recognised map key to its manager; a type absent from the response leaves
     * that manager's configuration as it was.
     */
    private void applyConfigurations(String eapiResponse, Context appContext) {
        Map<String, String> allFetchedConfigurations = parseConfigurations(eapiResponse);
        if (!allFetchedConfigurations.isEmpty()) {
            Logger.logTaggedMessage(TAG_CLASS, "setConfigurations", "Nodes other than timestamp are present in response, saving respective configs");
            if (allFetchedConfigurations.containsKey("MapKeyInternalConfiguration")) {
                InternalConfigurationManager.setInternalConfiguration(appContext,
                        allFetchedConfigurations.get("MapKeyInternalConfiguration"), true);
            }
            if (allFetchedConfigurations.containsKey("MapKeyCollisionConfiguration")) {
                CollisionConfigManager.setCollisionConfigurationFromString(appContext,
                        allFetchedConfigurations.get("MapKeyCollisionConfiguration"));
            }
            if (allFetchedConfigurations.containsKey("MapKeyDistractedConfiguration")) {
                DistractedDrivingConfigStore.setConfigurationFromJson(appContext,
                        allFetchedConfigurations.get("MapKeyDistractedConfiguration"));
            }
            if (allFetchedConfigurations.containsKey("MapKeyLogConfiguration")) {
                LoggingConfigManager.INSTANCE.saveConfiguration(appContext,
                        allFetchedConfigurations.get("MapKeyLogConfiguration"));
            }

            if (allFetchedConfigurations.containsKey("MapKeyCollisionAMDParametersConfiguration")){
                CollisionAmdConfigManager.INSTANCE.setConfigurationFromJson(appContext,
                        allFetchedConfigurations.get("MapKeyCollisionAMDParametersConfiguration"));
            }

            // The raw response is kept only in developer mode.
            if (AutoStopConfig.getInstance().isDeveloperModeEnabled()) {
                saveEapiResponse(eapiResponse);
            }
            allFetchedConfigurations.clear();
        }

        // These logs and the timestamp step run even when the map is empty, e.g. for a response
        // that holds only "timeStamp".
        Logger.logTaggedMessage(TAG_CLASS, "setConfigurations",
                "Logging Configuration - " + LoggingConfigManager.INSTANCE.getConfiguration(appContext));
        Logger.logTaggedMessage(TAG_CLASS, "setConfigurations",
                "CollisionAMD Configuration - " + CollisionAmdConfigManager.INSTANCE.getConfiguration(appContext));
        try {
            // The body is parsed a second time here for the timestamp; a body that is not JSON
            // gave an empty map in parseConfigurations and ends in the catch below.
            JSONObject consolidatedJSONContainer = new JSONObject(eapiResponse);
            if (hasNonNullKey(consolidatedJSONContainer, "timeStamp")) {
                long fetchTimestamp = consolidatedJSONContainer.getLong("timeStamp");
                Logger.logTaggedMessage(TAG_CLASS, "setConfigurations", "Fetch timestamp: " +
                        AppUtils.getTimeW3C(fetchTimestamp, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
                // createTripHeaders sends this value as the "timestamp" header on the next fetch.
                DataStore2.setConsolidatedApiTimeStamp(appContext, fetchTimestamp);
            }
        } catch(JSONException jsonException) {
            Logger.logDetailed(true, TAG_CLASS, "setConfigurations", "Exception: " + jsonException.getLocalizedMessage());
        }
    }

    /**
     * Returns an empty map if the body is not JSON; if parsing fails part way, entries added
     * before the failure are still returned. Each value is the whole entry re-serialized with its
     * wrapper, so receivers such as DistractedDrivingConfigStore unwrap "value" themselves.
     */
    private HashMap<String, String> parseConfigurations(String eapiResponse) {
        HashMap<String , String> allFetchedConfig = new HashMap<>();
        try {
            JSONObject consolidatedJSONContainer = new JSONObject(eapiResponse);
            if (hasNonNullKey(consolidatedJSONContainer, "configuration")) {
                JSONArray availableConfigJSONArray = consolidatedJSONContainer.getJSONArray("configuration");
                int availableConfigCount = availableConfigJSONArray.length();
                // Every successful entry writes the same key, so when several entries succeed only
                // the last one is kept.
                for (int configLoopIndex = 0; configLoopIndex < availableConfigCount; configLoopIndex++) {
                    JSONObject configJSONObject = availableConfigJSONArray.getJSONObject(configLoopIndex);
                    if (isCustomStatusSuccessful(configJSONObject)) {
                        String internalConfigJSONString = configJSONObject.toString();
                        if (!internalConfigJSONString.isEmpty()) {
                            allFetchedConfig.put("MapKeyInternalConfiguration", internalConfigJSONString);
                        }
                    }
                }
            }
            if(hasNonNullKey(consolidatedJSONContainer, "utilityTexts")) {
                JSONArray utilityJSONArray = consolidatedJSONContainer.getJSONArray("utilityTexts");
                int utilityCount = utilityJSONArray.length();
                for (int utilityIndex = 0; utilityIndex < utilityCount; utilityIndex++) {
                    JSONObject utilityJSONObject = utilityJSONArray.getJSONObject(utilityIndex);
                    if (isCustomStatusSuccessful(utilityJSONObject)) {
                        String desUtilityString = utilityJSONObject.toString();
                        // Entries are sorted by value.utilityType: four types compare exactly
                        // while collisionAMDParameters ignores case, and a repeated type keeps the
                        // last matching entry.
                        if (hasNonNullKey(utilityJSONObject, "value")) {
                            JSONObject utilityValueObj = utilityJSONObject.getJSONObject("value");
                            if(hasNonNullKey(utilityValueObj, "utilityType")) {
                                if ("collisionParameters".equals(utilityJSONObject.getJSONObject("value").getString("utilityType"))) {
                                    allFetchedConfig.put("MapKeyCollisionConfiguration", desUtilityString);
                                }
                                if ("distractedDrivingParameters".equals(utilityJSONObject.getJSONObject("value").getString("utilityType"))) {
                                    allFetchedConfig.put("MapKeyDistractedConfiguration", desUtilityString);
                                }
                                if ("logging".equals(utilityJSONObject.getJSONObject("value").getString("utilityType"))) {
                                    allFetchedConfig.put("MapKeyLogConfiguration", desUtilityString);
                                }
                                if("advancedEvents".equals(utilityJSONObject.getJSONObject("value").getString("utilityType"))) {
                                    allFetchedConfig.put("MapKeyAdvancedEventsConfiguration", desUtilityString);
                                }
                                if ("collisionAMDParameters".equalsIgnoreCase(utilityJSONObject.getJSONObject("value").getString("utilityType"))) {
                                    allFetchedConfig.put("MapKeyCollisionAMDParametersConfiguration", desUtilityString);
                                }
                            }
                        }
                    }
                }
            }
            hasNonNullKey(consolidatedJSONContainer, "utilityFiles");
        } catch (JSONException jsonException) {
            Logger.logDetailed(true, TAG_CLASS, "generateListOfAvailableConfigsInResponse",
                    "Exception: " + jsonException.getLocalizedMessage());
        }
        return allFetchedConfig;
    }

    /**
     * True only when client details exist and the session token, client key and app version are
     * all non-empty.
     */
    private boolean isCustomerAppInfoSet() {
        ClientDetails clientDetails = ClientDetailsHolder.getClientDetails();
        return null != clientDetails && !(TextUtils.isEmpty(clientDetails.getSessionToken()) ||
                TextUtils.isEmpty(clientDetails.getClientKey()) ||
                TextUtils.isEmpty(clientDetails.getAppVersion()));
    }

    // Applies configurations that were stored for later use instead of being applied right away
    private void clearStoredConfigs() {
        // Each of the five checks looks at the pending slot for one configuration type and, if it
        // holds text, asks that type's manager to apply it; empty slots are left alone.
        if (!DataStore2.getLatestInternalConfiguration(context).equals("")) {
            InternalConfigurationManager.updateInternalConfiguration(context);
        }
        if (!DataStore2.getLatestCollisionConfiguration(context).equals("")) {
            CollisionConfigManager.updateCollisionConfiguration(context);
        }
        if(!DataStore2.getLatestDistractedDrivingConfiguration(context).equals("")) {
            DistractedDrivingConfigStore.updateDistractedDrivingConfiguration(context);
        }

        if (!DataStore2.getLatestLoggingConfiguration(context).isEmpty()) {
            LoggingConfigManager.INSTANCE.updateConfiguration(context);
        }

        if (!DataStore2.getLatestCollisionAmdConfiguration(context).isEmpty()){
            CollisionAmdConfigManager.INSTANCE.refreshConfiguration(context);
        }
    }
    /**
     * True only when customStatus.code is present, non-null and a 7xx code. A missing status, a
     * missing code, a non-7xx code or a type error all give false, so the entry is skipped and the
     * previous configuration stays.
     */
    private boolean isCustomStatusSuccessful(JSONObject configJSONObject) {
        boolean success;
        try {
            if(hasNonNullKey(configJSONObject, "customStatus")) {
                JSONObject customStatusObject = configJSONObject.getJSONObject("customStatus");
                if(hasNonNullKey(customStatusObject, "code")) {
                    String customStatusCode = customStatusObject.getString("code");
                    if(isSuccessStatusCode(customStatusCode)) {
                        return true;
                    } else {
                        Logger.logTaggedMessage(TAG_CLASS, "isCustomStatusSuccessful", "Attention! Custom status pointing to failure, retaining previous config."
                                + " CustomStatusCode : "+customStatusCode);
                        success = false;
                    }
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (JSONException e) {
            Logger.logDetailed(true, TAG_CLASS, "isCustomStatusSuccessful", "Exception: "+e.getLocalizedMessage());
            success = false;
        }
        return success;
    }

    private boolean isSuccessStatusCode(String customStatusCode) {
        // The anchors \A and \z require the whole string to be 7 followed by exactly two digits:
        // "700" and "799" pass, while "200", "7000" and " 700" fail.
        Pattern successStatusCodePattern = Pattern.compile("\\A7\\d\\d\\z");
        Matcher matcher = successStatusCodePattern.matcher(customStatusCode);
        return matcher.matches();
    }

    private boolean hasNonNullKey(JSONObject jsonObject, String key) {
        // JSONObject.isNull is true both for a missing key and for an explicit JSON null, so this
        // returns true only for a present key with a non-null value.
        return !jsonObject.isNull(key) && jsonObject.has(key);
    }

    private boolean isFetchAllowed() {
        // Both conditions must hold; the fetch is skipped if the idle interval has not elapsed or
        // no network is available.
        return AppUtils.hasIdleTimeElapsed(context) && AppUtils.isNetworkAvailable(context);
    }

    /**
     * A fresh map on each call, holding only the JSON content type.
     */
    private HashMap<String, String> buildContentTypeHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Stores the raw configuration response; used in developer mode only.
     */
    private void saveEapiResponse(String response) {
        // Skips null or empty responses; each save replaces the previous one under the same
        // preference key.
        if (!AppUtils.isNullOrEmpty(response)) {
            NamedPrefs.putToNamedPreference(context, "eapi_response_pref_file", "recentEApiResponse", response);
        }
    }

    /**
     * Returns null, which blocks the fetch, when client details are absent or the scope token is
     * empty. The scope token is sent as a bearer token, while the session token is sent as
     * customerId.
     */
    private HashMap<String, String> createTripHeaders () {
        ClientDetails clientDetails = ClientDetailsHolder.getClientDetails();
        if (null == clientDetails) {
            Logger.logMessage(TAG_CLASS, "getTripHeader: Error: cannot get DEMClientDetails");
            return null;
        }
        String token = clientDetails.getScopeToken();
        if (TextUtils.isEmpty(token)) {
            Logger.logMessage(TAG_CLASS, "getTripHeader: Error: cannot get ScopeToken");
            return null;
        }
        HashMap<String, String> MIT_Header = new HashMap<String, String>();
        MIT_Header.put("customerId", ClientDetailsHolder.getClientDetails().getSessionToken());
        MIT_Header.put("appId", ClientDetailsHolder.getClientDetails().getClientKey());
        MIT_Header.put("appVersion", ClientDetailsHolder.getClientDetails().getAppVersion());
        MIT_Header.put("sdkVersion", AppUtils.getVersionName());
        MIT_Header.put("Authorization", "Bearer " + token);
        MIT_Header.put("deviceId", ClientDetailsHolder.getClientDetails().getDeviceId());
        long timestamp = DataStore2.getConsolidatedApiTimeStamp(context);
        // The header is sent only for a nonzero stored value, which applyConfigurations writes
        // from the timeStamp of the last applied response.
        if(timestamp != 0) {
            MIT_Header.put("timestamp", String.valueOf(timestamp));
        }

        return MIT_Header;
    }
}
