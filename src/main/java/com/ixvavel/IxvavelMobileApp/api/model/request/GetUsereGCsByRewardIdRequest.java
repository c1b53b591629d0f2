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

    public GetUsereGCsByRewardIdRequest(String rewardId, String currentUserId, String token, long timeStamp) {
        this.rewardId = rewardId;
        this.currentUserId = currentUserId;
        this.token = token;
        this.timeStamp = timeStamp;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
