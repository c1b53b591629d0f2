/*
 * Request body linking the user to a Facebook account: the app token, a phone id, the user id and
 * the Facebook identifier travel together with a time stamp. Gson writes each field under its
 * annotated key, which here matches the field name. It has the same shape as the Foursquare
 * request apart from the provider field.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectToFacebookRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("facebookIdentifier")
    @Expose
    private String facebookIdentifier;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * The first four parameters are all Strings, so the compiler will not catch two of them passed
     * in the wrong order. Callers must follow the order token, phoneId, currentUserId,
     * facebookIdentifier, then the time stamp.
     */
    public ConnectToFacebookRequest(String token, String phoneId, String currentUserId, String facebookIdentifier,
                                    long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.facebookIdentifier = facebookIdentifier;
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

    public String getFacebookIdentifier() {
        return facebookIdentifier;
    }

    public void setFacebookIdentifier(String facebookIdentifier) {
        this.facebookIdentifier = facebookIdentifier;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
