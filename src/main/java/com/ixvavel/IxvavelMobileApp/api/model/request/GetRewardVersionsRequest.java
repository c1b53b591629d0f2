package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Token, reward id and timestamp under lower camel case keys. GetRewardDescriptionRequest uses
 * PascalCase keys for the same ideas.
 */
public class GetRewardVersionsRequest {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("rewardId")
    private String rewardId;
    @Expose
    @SerializedName("timeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param rewardId
     */
    public GetRewardVersionsRequest(String token, String rewardId, long timeStamp) {
        // token and rewardId are both Strings, so only their position keeps them apart.
        this.token = token;
        this.rewardId = rewardId;
        this.timeStamp = timeStamp;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return The rewardId
     */
    public String getRewardId() {
        return rewardId;
    }

    /**
     * @param rewardId The rewardId
     */
    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * @return The timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The timeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
