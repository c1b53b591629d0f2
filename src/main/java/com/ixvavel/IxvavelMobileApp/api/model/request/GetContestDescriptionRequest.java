/*
 * Request body naming one reward by id, together with the token, the acting user and a time stamp,
 * for Gson to serialize under the annotated keys. It has the same four-field shape as the other
 * token-and-id requests here, with rewardId as the target.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetContestDescriptionRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * The same "rewardId" key appears in the location availability request, so both send the
     * reward under one name.
     */
    @SerializedName("rewardId")
    @Expose
    private String rewardId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public GetContestDescriptionRequest(String token, String currentUserId, String rewardId, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.rewardId = rewardId;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
