/*
 * Gathers what a request to add a comment to an activity needs, and lets Gson write it as a JSON
 * object keyed by the @SerializedName names. The fields are private, have no getters and are set
 * only in the constructor.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentForSelectedActivityRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    @SerializedName("commentText")
    @Expose
    private String commentText;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores each argument as given with no checks, so an empty or null commentText reaches the
     * JSON unchanged.
     */
    public AddCommentForSelectedActivityRequest(String token, String currentUserId, String timeZone,
                                                String selectedActivityId, String commentText,
                                                long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.selectedActivityId = selectedActivityId;
        this.commentText = commentText;
        this.timeStamp = timeStamp;
    }
}
