/*
 * The constructor sets all four header fields, and afterwards only the message id can be changed,
 * through setMessageId.
 */
package com.selrator.coreEngine.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Header of an uploaded packet: who sends it, when, and which message it is.
 */
public class TripSummaryMetaData {

    @SerializedName("orgId")
    private String orgId;

    @SerializedName("userId")
    private String userId;

    /**
     * Kept as a string, so its format is whatever the caller passes in.
     */
    @SerializedName("messageTime")
    private String messageTime;

    /**
     * The Java field is messageId, but Gson writes it under the key "messageTypeId".
     */
    @SerializedName("messageTypeId")
    private String messageId;

    public TripSummaryMetaData(String orgId, String userId, String messageTime, String messageId) {
        this.orgId = orgId;
        this.userId = userId;
        this.messageTime = messageTime;
        this.messageId = messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
