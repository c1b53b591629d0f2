/*
 * Request body pairing a reward id with a location id, plus the client's timezone and a time
 * stamp, serialized by Gson under the annotated keys. It carries no token or user id, so the
 * request identifies only the reward, the place and the time context.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckRewardAvailabilityForLocationRequest {
    // variables
    @SerializedName("rewardId")
    @Expose
    private String rewardId;
    @SerializedName("locationId")
    @Expose
    private String locationId;
    /**
     * Timezone is a free String written under the lower-case key "timezone";
     * GetActivityStreamRequest uses "timeZone" instead, so the two keys must not be treated as
     * interchangeable.
     */
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    // constructor
    public CheckRewardAvailabilityForLocationRequest(String rewardId, String locationId, String timezone,
                                                     long timeStamp) {
        this.rewardId = rewardId;
        this.locationId = locationId;
        this.timezone = timezone;
        this.timeStamp = timeStamp;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
