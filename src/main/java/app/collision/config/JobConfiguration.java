/*
 * Holds one job entry: a job name with its current and previous version strings, set by the
 * three-argument constructor, the setters or readFromJson, and rendered on one line by toString.
 */
package app.collision.config;

import org.json.JSONObject;

import app.trip3.Logger;

public class JobConfiguration {
    private String job;
    private String currentVersion;
    private String previousVersion;

    public JobConfiguration() {
    }

    public JobConfiguration(String job, String currentVersion, String previousVersion) {
        this.job = job;
        this.currentVersion = currentVersion;
        this.previousVersion = previousVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Reads job, currentVersion and previousVersion in that order. A missing key throws, which is
     * logged and stops reading, so an object lacking previousVersion sets the first two values and
     * leaves that field as it was, null on a fresh object.
     */
    public void readFromJson(JSONObject jSONObject) {
        try {
            setJob(jSONObject.getString("job"));
            setCurrentVersion(jSONObject.getString("currentVersion"));
            setPreviousVersion(jSONObject.getString("previousVersion"));
        } catch (Exception e) {
            Logger.logDetailed(true, "ContentValues", "transformFromJsonArray", "Exception:" + e.getLocalizedMessage());
        }
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setPreviousVersion(String previousVersion) {
        this.previousVersion = previousVersion;
    }

    @Override
    public String toString() {
        return "JobConfiguration{Job = " + this.job + ",CurrentVersion = " + this.currentVersion + ",PreviousVersion = " + this.previousVersion + "}";
    }
}
