package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserDetailsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("viewedUserId")
    @Expose
    private String viewedUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public GetUserDetailsRequest(String token, String currentUserId, String viewedUserId, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.viewedUserId = viewedUserId;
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

    public String getViewedUserId() {
        return viewedUserId;
    }

    public void setViewedUserId(String viewedUserId) {
        this.viewedUserId = viewedUserId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
