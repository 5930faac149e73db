/*
 * Holds the feature switches, timing values, base URL and job list of a configuration, along with
 * the speed limit, research flag and trip timeout inherited from Settings2. The constructor gives
 * every field a default. It reads the developer-mode flag to pick one of two base URLs and to
 * decide whether the job list gets two V1 entries. Setters overwrite single values, and
 * setJobConfigs rebuilds the job list from a JSON array. toString emits Gson JSON keyed by the
 * SerializedName annotations, and the manager stores that JSON and later parses it back into this
 * class.
 */
package app.collision.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.settings.Settings2;
import app.trip3.Logger;

public class InternalConfiguration extends Settings2 {
    /**
     * Starts empty; after construction it holds either no entries or the two developer-mode
     * entries until setJobConfigs replaces them.
     */
    @SerializedName("jobConfigs")
    private ArrayList<JobConfiguration> jobConfigs = new ArrayList<>();
    /**
     * Defaults to 15 and changes only through setGpsTrailFrequency or a Gson parse.
     */
    @SerializedName("gpsTrailFrequency")
    private int gpsTrailFrequency;
    /**
     * Defaults to 720, which the manager multiplies by 60 * 1000, giving 43,200,000 ms before it
     * subtracts the time since the last event.
     */
    @SerializedName("nextKVMDownload")
    private int nextKVMDownload;
    @SerializedName("enableWebServices")
    private boolean enableWebServices;
    @SerializedName("engineEnabled")
    private boolean engineEnabled;
    /**
     * When this and engineEnabled are both true, the manager makes the active state depend on a
     * USA locale check.
     */
    @SerializedName("geoLock")
    private boolean geoLock;
    @SerializedName("enableResearch")
    private boolean enableResearch;
    /**
     * The constructor sets one of two fixed base URLs; setArityBaseUrl replaces it without any
     * normalization of its own.
     */
    @SerializedName("arityBaseUrl")
    private String arityBaseUrl;
    @SerializedName("enableDataExchange")
    private boolean enableDataExchange;
    @SerializedName("enableCollisionDetection")
    private boolean enableCollisionDetection;
    @SerializedName("enableTripSummaryUpload")
    private boolean enableTripSummaryUpload;
    @SerializedName("enableCollisionHFUpload")
    private boolean enableCollisionHFUpload;
    @SerializedName("enableCourseFilter")
    private boolean enableCourseFilter;
    @SerializedName("enableCallDetection")
    private boolean enableCallDetection;
    @SerializedName("realTimeGps")
    private boolean realTimeGps;
    @SerializedName("enableHFD")
    private boolean enableHFD;

    public InternalConfiguration() {
        // The flag is read on every construction, so the branch depends on the flag at the moment
        // each instance is built, including the instances Gson creates through this no-arg
        // constructor.
        boolean isDeveloperModeEnabled = com.selrator.coreEngine.configuration.AutoStopConfig.getInstance().isDeveloperModeEnabled();
        this.gpsTrailFrequency = 15;
        this.nextKVMDownload = 720;
        this.enableWebServices = true;
        this.engineEnabled = true;
        this.geoLock = true;
        this.enableResearch = true;
        // Both branches set the same flags and a speed limit of 80; they differ only in the base
        // URL and in whether the job list gets its two entries.
        if (isDeveloperModeEnabled) {
            this.arityBaseUrl = "https://api-staging.telematics.example/drivingbehavior/v3";
            this.enableDataExchange = false;
            this.enableCollisionDetection = false;
            this.enableTripSummaryUpload = true;
            this.enableCollisionHFUpload = true;
            // speedLimit, researchEnabled and tripTimeout are inherited from Settings2 and are
            // assigned directly here rather than through their setters.
            this.speedLimit = 80;
            this.researchEnabled = true;
            this.enableCourseFilter = false;
            this.enableCallDetection = false;
            this.realTimeGps = false;
            this.jobConfigs.clear();
            JobConfiguration jobConfiguration = new JobConfiguration("TripReport", "V1", "");
            JobConfiguration jobConfiguration2 = new JobConfiguration("TripSummary", "V1", "");
            this.jobConfigs.add(jobConfiguration);
            this.jobConfigs.add(jobConfiguration2);
        } else {
            this.arityBaseUrl = "https://api.telematics.example/drivingbehavior/v3";
            this.jobConfigs.clear();
            this.enableDataExchange = false;
            this.enableCollisionDetection = false;
            this.enableTripSummaryUpload = true;
            this.enableCollisionHFUpload = true;
            this.speedLimit = 80;
            this.researchEnabled = true;
            this.enableCallDetection = false;
            this.realTimeGps = false;
            this.enableCourseFilter = false;
        }
        this.enableHFD = false;
        this.tripTimeout = 1000L;
    }

    public boolean isCourseFilterEnabled() {
        return this.enableCourseFilter;
    }

    public boolean isEngineEnabled() {
        return this.engineEnabled;
    }

    public boolean isGeoLock() {
        return this.geoLock;
    }

    /**
     * Returns the enableResearch field, which is separate from the Settings2 research flag
     * returned by getResearchEnabled.
     */
    public boolean isResearchEnabled() {
        return this.enableResearch;
    }

    public boolean isTripSummaryUploadEnabled() {
        return this.enableTripSummaryUpload;
    }

    public boolean isWebServicesEnabled() {
        return this.enableWebServices;
    }

    /**
     * These four Settings2 overrides only delegate to the superclass, so their behaviour is
     * exactly that of Settings2.
     */
    @Override // app.settings.Settings2
    public int getSpeedLimit() {
        return super.getSpeedLimit();
    }

    @Override // app.settings.Settings2
    public void setSpeedLimit(int speedLimit) {
        super.setSpeedLimit(speedLimit);
    }

    @Override // app.settings.Settings2
    public void setResearchEnabled(Boolean enabled) {
        super.setResearchEnabled(enabled);
    }

    @Override // app.settings.Settings2
    public Boolean getResearchEnabled() {
        return super.getResearchEnabled();
    }

    public void setArityBaseUrl(String arityBaseUrl) {
        this.arityBaseUrl = arityBaseUrl;
    }

    /**
     * Replaces the list only when the array is non-empty, so an empty array keeps the current
     * entries. If reading an element throws JSONException, the entries built before it stay and
     * the rest are dropped. Errors on single keys are caught inside readFromJson, so such an
     * element is still added with only some fields set.
     */
    public void setJobConfigs(JSONArray jSONArray) {
        Logger.logTaggedMessage("InternalConfiguration", "setJobConfigs", "Length is " + jSONArray.length());
        if (jSONArray.length() > 0) {
            this.jobConfigs.clear();
            try {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JobConfiguration jobConfiguration = new JobConfiguration();
                    jobConfiguration.readFromJson(jSONArray.getJSONObject(i));
                    this.jobConfigs.add(jobConfiguration);
                }
            } catch (JSONException e) {
                Logger.logDetailed(true, "InternalConfiguration", "setJobConfigs", "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    public void setEnableCallDetection(boolean enableCallDetection) {
        this.enableCallDetection = enableCallDetection;
    }

    public void setGpsTrailFrequency(int gpsTrailFrequency) {
        this.gpsTrailFrequency = gpsTrailFrequency;
    }

    public void setEnableCollisionDetection(boolean enableCollisionDetection) {
        this.enableCollisionDetection = enableCollisionDetection;
    }

    public void setNextKVMDownload(int nextKVMDownload) {
        this.nextKVMDownload = nextKVMDownload;
    }

    public void setEnableCollisionHFUpload(boolean enableCollisionHFUpload) {
        this.enableCollisionHFUpload = enableCollisionHFUpload;
    }

    public String getArityBaseUrl() {
        return this.arityBaseUrl;
    }

    public void setEnableDataExchange(boolean enableDataExchange) {
        this.enableDataExchange = enableDataExchange;
    }

    public int getGpsTrailFrequency() {
        return this.gpsTrailFrequency;
    }

    public void setEnableCourseFilter(boolean enableCourseFilter) {
        this.enableCourseFilter = enableCourseFilter;
    }

    public int getNextKVMDownload() {
        return this.nextKVMDownload;
    }

    public void setEngineEnabled(boolean engineEnabled) {
        this.engineEnabled = engineEnabled;
    }

    public void setGeoLock(boolean geoLock) {
        this.geoLock = geoLock;
    }

    public boolean isCallDetectionEnabled() {
        return this.enableCallDetection;
    }

    @Override
    public String toString() {
        // Gson writes every non-static, non-transient field, including those declared in
        // Settings2, under the SerializedName keys; the manager persists this string and parses it
        // back.
        return new Gson().toJson(this);
    }

    public void setEnableResearch(boolean enableResearch) {
        this.enableResearch = enableResearch;
    }

    public boolean isCollisionDetectionEnabled() {
        return this.enableCollisionDetection;
    }

    public void setEnableTripSummaryUpload(boolean enableTripSummaryUpload) {
        this.enableTripSummaryUpload = enableTripSummaryUpload;
    }

    public boolean isCollisionHFUploadEnabled() {
        return this.enableCollisionHFUpload;
    }

    public void setWebServicesEnabled(boolean enableWebServices) {
        this.enableWebServices = enableWebServices;
    }

    public boolean isDataExchangeEnabled() {
        return this.enableDataExchange;
    }
}
