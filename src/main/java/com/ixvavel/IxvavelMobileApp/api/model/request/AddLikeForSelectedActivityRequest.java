/*
 * Holds a request to like one activity, which Gson writes as JSON with keys from the
 * @SerializedName annotations. It has no getters, so only Gson reads the fields.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddLikeForSelectedActivityRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores the four arguments without checking them.
     */
    public AddLikeForSelectedActivityRequest(String token, String currentUserId, String selectedActivityId,
                                             long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.selectedActivityId = selectedActivityId;
        this.timeStamp = timeStamp;
    }
}
