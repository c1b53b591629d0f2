package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowUserResponse {

    /**
     * False when the key is missing, the same as a reported failure.
     */
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;

    @SerializedName("Message")
    @Expose
    private String message;

    /**
     * Follow status after the call, in the same codes as FollowStatus in the user lists.
     */
    @SerializedName("CurrentStatus")
    @Expose
    private Integer currentStatus;

    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("DisplayName")
    @Expose
    private String displayName;

    @SerializedName("IsPartnerUser")
    @Expose
    private Boolean isPartnerUser;

    @SerializedName("Photo")
    @Expose
    private String photo;

    public boolean isSucceeded() {
        return succeeded;
    }

    public String getMessage() {
        return message;
    }

    public Integer getCurrentStatus() {
        return currentStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Boolean getIsPartnerUser() {
        return isPartnerUser;
    }

    public String getPhoto() {
        return photo;
    }
}
