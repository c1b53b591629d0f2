/*
 * Holds the parameters of one request for Gson to turn into a JSON body. The JSON keys come from
 * the @SerializedName annotations, not from the Java field names. Because every field also carries
 * @Expose, it is still written when Gson is set to serialize only exposed fields. The constructor
 * fills every field at once, and the setters let a caller replace any value before serialization.
 * The class does no checking or conversion of its own.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivitiesForRightNowRequest {
    // variables
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;
    /**
     * The JSON key is "noOfRecordsToReturn", so renaming the Java field leaves the wire format
     * unchanged. The count is held as a String, so it is written as a JSON string rather than a
     * number.
     */
    @SerializedName("noOfRecordsToReturn")
    @Expose
    private String numberOfRecordsToReturn;

    // constructor
    public ActivitiesForRightNowRequest(String token, String currentUserId, String timezone, long timeStamp,
                                        String numberOfRecordsToReturn) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timezone = timezone;
        this.timeStamp = timeStamp;
        this.numberOfRecordsToReturn = numberOfRecordsToReturn;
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

    public String getNumberOfRecordsToReturn() {
        return numberOfRecordsToReturn;
    }

    public void setNumberOfRecordsToReturn(String numberOfRecordsToReturn) {
        this.numberOfRecordsToReturn = numberOfRecordsToReturn;
    }
}
