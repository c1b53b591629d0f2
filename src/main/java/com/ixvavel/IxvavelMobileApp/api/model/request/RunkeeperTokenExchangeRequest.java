package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Hands the authorization code and the redirect URI it was issued for to the server.
 */
public class RunkeeperTokenExchangeRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("redirectUri")
    @Expose
    private String redirectUri;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public RunkeeperTokenExchangeRequest(String token, String phoneId, String currentUserId, String code,
                                         String redirectUri, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.code = code;
        this.redirectUri = redirectUri;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
