package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowUserResponse {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "StartFollowingUserOrPartnerV206Result";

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

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(Integer currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Boolean getIsPartnerUser() {
        return isPartnerUser;
    }

    public void setIsPartnerUser(Boolean isPartnerUser) {
        this.isPartnerUser = isPartnerUser;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
