package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body with PascalCase keys. The time zone goes out as "Timezone".
 */
public class GetRewardDescriptionRequest {
    @Expose
    @SerializedName("Token")
    private String token;
    @Expose
    @SerializedName("CurrentUserId")
    private String currentUserId;
    @Expose
    @SerializedName("Timezone")
    private String timezone;
    @Expose
    @SerializedName("RewardId")
    private String rewardId;
    /**
     * timeStamp is a primitive long, so it is always in the JSON and cannot be left out.
     */
    @Expose
    @SerializedName("TimeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param currentUserId
     * @param rewardId
     */
    public GetRewardDescriptionRequest(String token, String currentUserId, String timezone, String rewardId, long timeStamp) {
        // timezone comes before rewardId in the parameter list and both are Strings. Swapping them
        // compiles and sends each value under the other's key.
        this.token = token;
        this.currentUserId = currentUserId;
        this.timezone = timezone;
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
     * @return The currentUserId
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * @param currentUserId The currentUserId
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * @return The timezone
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * @param timezone The timezone
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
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
