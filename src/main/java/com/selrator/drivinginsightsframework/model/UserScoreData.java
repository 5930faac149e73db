/*
 * Holds one user's driving score record as Gson maps it to and from JSON. Each of the twelve
 * fields is bound by @SerializedName to a JSON key spelled the same way, and marked @Expose so
 * that a Gson built with excludeFieldsWithoutExposeAnnotation still reads and writes it. The
 * getters and setters read and replace the fields without any checks, and toString renders every
 * field for logging.
 */
package com.selrator.drivinginsightsframework.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserScoreData {
    /**
     * A key missing from the JSON leaves this field and the other strings null, and leaves the
     * number fields at 0 or 0.0.
     */
    @SerializedName("userId")
    @Expose
    private String userId;

    /**
     * The overall score is kept as a plain int, and nothing here bounds its range or relates it to
     * the four sub-scores below.
     */
    @SerializedName("score")
    @Expose
    private int score;

    /**
     * The three time fields stay as the raw JSON text, and no method here parses or validates
     * them.
     */
    @SerializedName("timeCalculated")
    @Expose
    private String timeCalculated;

    @SerializedName("earliestActiveDatetime")
    @Expose
    private String earliestActiveDatetime;

    @SerializedName("latestActiveDatetime")
    @Expose
    private String latestActiveDatetime;

    /**
     * tripCount and observedDays are whole counts, while totalMiles is a double so that fractional
     * distances survive the mapping.
     */
    @SerializedName("tripCount")
    @Expose
    private int tripCount;

    @SerializedName("observedDays")
    @Expose
    private int observedDays;

    @SerializedName("totalMiles")
    @Expose
    private double totalMiles;

    /**
     * The four sub-scores are separate ints, each set independently, so a change to one never
     * recomputes score.
     */
    @SerializedName("timeOfDayScore")
    @Expose
    private int timeOfDayScore;

    @SerializedName("brakingScore")
    @Expose
    private int brakingScore;

    @SerializedName("speedingScore")
    @Expose
    private int speedingScore;

    @SerializedName("distractedDrivingScore")
    @Expose
    private int distractedDrivingScore;

    public int getBrakingScore() {
        return brakingScore;
    }

    public int getDistractedDrivingScore() {
        return distractedDrivingScore;
    }

    public String getEarliestActiveDatetime() {
        return earliestActiveDatetime;
    }

    public String getLatestActiveDatetime() {
        return latestActiveDatetime;
    }

    public int getObservedDays() {
        return observedDays;
    }

    public int getScore() {
        return score;
    }

    public int getSpeedingScore() {
        return speedingScore;
    }

    public String getTimeCalculated() {
        return timeCalculated;
    }

    public int getTimeOfDayScore() {
        return timeOfDayScore;
    }

    public double getTotalMiles() {
        return totalMiles;
    }

    public int getTripCount() {
        return tripCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setBrakingScore(int brakingScore) {
        this.brakingScore = brakingScore;
    }

    public void setDistractedDrivingScore(int distractedDrivingScore) {
        this.distractedDrivingScore = distractedDrivingScore;
    }

    public void setEarliestActiveDatetime(String earliestActiveDatetime) {
        this.earliestActiveDatetime = earliestActiveDatetime;
    }

    public void setLatestActiveDatetime(String latestActiveDatetime) {
        this.latestActiveDatetime = latestActiveDatetime;
    }

    public void setObservedDays(int observedDays) {
        this.observedDays = observedDays;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSpeedingScore(int speedingScore) {
        this.speedingScore = speedingScore;
    }

    public void setTimeCalculated(String timeCalculated) {
        this.timeCalculated = timeCalculated;
    }

    public void setTimeOfDayScore(int timeOfDayScore) {
        this.timeOfDayScore = timeOfDayScore;
    }

    public void setTotalMiles(double totalMiles) {
        this.totalMiles = totalMiles;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and numbers print bare, so a null userId shows as
        // 'null' and an absent score shows as 0.
        return "UserScoreData{" +
                "userId='" + userId + '\'' +
                ", score=" + score +
                ", timeCalculated='" + timeCalculated + '\'' +
                ", earliestActiveDatetime='" + earliestActiveDatetime + '\'' +
                ", latestActiveDatetime='" + latestActiveDatetime + '\'' +
                ", tripCount=" + tripCount +
                ", observedDays=" + observedDays +
                ", totalMiles=" + totalMiles +
                ", timeOfDayScore=" + timeOfDayScore +
                ", brakingScore=" + brakingScore +
                ", speedingScore=" + speedingScore +
                ", distractedDrivingScore=" + distractedDrivingScore +
                '}';
    }
}
