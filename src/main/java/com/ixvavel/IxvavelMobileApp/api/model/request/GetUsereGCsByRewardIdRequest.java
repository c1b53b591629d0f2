/*
 * Holds a gift-card lookup as three Strings and a long for Gson to serialize. Gson reads the
 * private fields directly, since the class has no getters.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the user's e-gift cards bought as one reward.
 */
public class GetUsereGCsByRewardIdRequest {
    @SerializedName("rewardId")
    @Expose
    private String rewardId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * rewardId leads here, and token comes third. This order differs from requests that start with
     * token, so copying arguments from one of those compiles but swaps the values.
     */
    public GetUsereGCsByRewardIdRequest(String rewardId, String currentUserId, String token, long timeStamp) {
        this.rewardId = rewardId;
        this.currentUserId = currentUserId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
