/*
 * Holds three Strings for a rewards query, which Gson writes under their annotated keys. Under
 * Gson's default settings a null timeZone is dropped from the body, not sent as null.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries no timestamp.
 */
public class GetUserRewardsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;

    /**
     * All three parameters are Strings, so the compiler does not catch a swapped token and
     * currentUserId.
     */
    public GetUserRewardsRequest(String token, String currentUserId, String timeZone) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
    }
}
