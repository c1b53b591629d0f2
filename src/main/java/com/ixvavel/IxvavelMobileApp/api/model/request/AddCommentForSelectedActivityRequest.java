package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentForSelectedActivityRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    @SerializedName("commentText")
    @Expose
    private String commentText;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public AddCommentForSelectedActivityRequest(String token, String currentUserId, String timeZone,
                                                String selectedActivityId, String commentText,
                                                long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.selectedActivityId = selectedActivityId;
        this.commentText = commentText;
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

    public String getSelectedActivityId() {
        return selectedActivityId;
    }

    public void setSelectedActivityId(String selectedActivityId) {
        this.selectedActivityId = selectedActivityId;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
