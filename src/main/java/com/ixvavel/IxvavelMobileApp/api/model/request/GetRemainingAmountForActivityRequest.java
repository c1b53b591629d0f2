/*
 * Holds the body of one remaining-amount query as six values that Gson writes as JSON under the
 * keys named by @SerializedName. The constructor is the only code here that sets them, and there
 * are no getters, so an instance is built once and then handed to serialization.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks how much of an activity (e.g. steps) is left to earn at dateTime, given as "/Date(millis+0000)/".
 */
public class GetRemainingAmountForActivityRequest {
    @SerializedName("activityId")
    @Expose
    private String activityId;
    @SerializedName("dateTime")
    @Expose
    private String dateTime;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Five of the six parameters are Strings in a row, so swapping activityId and currentUserId,
     * or dateTime and timeZone, still compiles and sends the values under the wrong keys.
     */
    public GetRemainingAmountForActivityRequest(String activityId, String dateTime, String token,
                                                String currentUserId, String timeZone, long timeStamp) {
        this.activityId = activityId;
        this.dateTime = dateTime;
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
    }
}
