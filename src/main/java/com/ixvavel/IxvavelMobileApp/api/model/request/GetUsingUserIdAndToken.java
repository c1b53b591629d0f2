package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries only the user id and token, for calls that need nothing else.
 */
public class GetUsingUserIdAndToken {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public GetUsingUserIdAndToken(String userId, String token, long timeStamp) {
        this.userId = userId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
