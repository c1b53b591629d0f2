package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveNotificationRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("notificationId")
    @Expose
    private String notificationId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public RemoveNotificationRequest(String token, String notificationId, long timeStamp) {
        this.token = token;
        this.notificationId = notificationId;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
