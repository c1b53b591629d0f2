/*
 * Holds one reward suggestion, with the session token, the username and a time stamp, for Gson to
 * write as a JSON request body. The constructor sets every field, and Gson reads them by
 * reflection.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestRewardRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("suggestion")
    @Expose
    private String suggestion;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Copies each argument unchanged; an empty suggestion is not rejected here.
     */
    public SuggestRewardRequest(String token, String username, String suggestion, long timeStamp) {
        this.token = token;
        this.username = username;
        this.suggestion = suggestion;
        this.timeStamp = timeStamp;
    }
}
