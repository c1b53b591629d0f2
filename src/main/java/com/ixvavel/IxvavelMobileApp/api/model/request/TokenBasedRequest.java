package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries only the token, for calls that need nothing else.
 */
public class TokenBasedRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public TokenBasedRequest(String token, long timeStamp) {
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
