/*
 * Carries the activity id along with the token, time zone and timeStamp for Gson to write as JSON.
 * No user id is sent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the users who liked one post.
 */
public class GetLikeDetailsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores the four arguments as given, with no check on the time zone string.
     */
    public GetLikeDetailsRequest(String token, String selectedActivityId, String timeZone, long timeStamp) {
        this.token = token;
        this.selectedActivityId = selectedActivityId;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
    }
}
