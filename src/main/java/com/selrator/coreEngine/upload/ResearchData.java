/*
 * Collects diagnostics that Gson serializes under the annotated keys. The earlier research data is
 * nested as a single string, while GpsCounts and CollisionConfig are embedded as objects. Every
 * field is filled only through its own setter.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Research diagnostics attached (encrypted) to a valid trip: the earlier diagnostics, the trip-end
 * notification times and status, the GPS counts and the collision settings in use.
 */
public class ResearchData {

    /**
     * Kept as a string, so the earlier data goes out as one value and is not merged into these
     * fields.
     */
    @SerializedName("previousResearchData")
    private String previousResearchData;

    /**
     * The start and end times are plain longs that stay zero until their setters are called.
     */
    @SerializedName("notificationStartTs")
    private long notificationStartTs;

    /**
     * Stored as a raw int code that this class neither checks nor interprets.
     */
    @SerializedName("notificationStatus")
    private int notificationStatus;

    @SerializedName("notificationEndTs")
    private long notificationEndTs;

    @SerializedName("gpsCounts")
    private GpsCounts gpsCounts;

    @SerializedName("collisionConfig")
    private CollisionConfig collisionConfig;

    public void setPreviousResearchData(String previousResearchData) {
        this.previousResearchData = previousResearchData;
    }

    public void setNotificationStartTs(long notificationStartTs) {
        this.notificationStartTs = notificationStartTs;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setNotificationEndTs(long notificationEndTs) {
        this.notificationEndTs = notificationEndTs;
    }

    public void setGpsCounts(GpsCounts gpsCounts) {
        this.gpsCounts = gpsCounts;
    }

    public void setCollisionConfig(CollisionConfig collisionConfig) {
        this.collisionConfig = collisionConfig;
    }
}
