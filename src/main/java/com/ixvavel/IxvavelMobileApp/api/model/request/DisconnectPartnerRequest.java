package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries no service name; the endpoint it is sent to picks the service.
 */
public class DisconnectPartnerRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public DisconnectPartnerRequest(String token, String phoneId, String currentUserId, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
