/*
 * Request body that asks for one of the current user's social-media links to be removed. Which
 * provider is meant is given only by the socialMedia String. It shares the token, phone id, user
 * id and time stamp fields with the connect requests.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisconnectFromSocialMediaRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * The provider is free text, with no enum or check here. The caller must send whatever value
     * the receiving service expects, and a misspelling is serialized without complaint.
     */
    @SerializedName("socialMedia")
    @Expose
    private String socialMedia;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * The parameters follow the field order, with socialMedia fourth and the time stamp last.
     */
    public DisconnectFromSocialMediaRequest(String token, String phoneId, String currentUserId, String socialMedia,
                                            long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.socialMedia = socialMedia;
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

    public String getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
