package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetConnectionsSettingsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("currentLatitude")
    @Expose
    private String currentLatitude;
    @SerializedName("currentLongitude")
    @Expose
    private String currentLongitude;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public GetConnectionsSettingsRequest(String token, String currentUserId, String timeZone,
                                         String currentLatitude, String currentLongitude, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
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

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
