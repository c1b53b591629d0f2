/*
 * Holds a mark-as-read request for Gson to serialize. Several messages go in one call because
 * their ids travel as a single joined string, not a JSON array.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkIxvavelMessagesAsReadRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * Comma-separated message ids.
     */
    @SerializedName("messageIds")
    @Expose
    private String messageIds;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * The caller joins the ids itself. For ids 7 and 9 the value is "7,9", which Gson sends as one
     * JSON string, not as numbers.
     */
    public MarkIxvavelMessagesAsReadRequest(String token, String currentUserId, String messageIds,
                                            long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.messageIds = messageIds;
        this.timeStamp = timeStamp;
    }
}
