package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Logs in by username (or e-mail) and password, by a saved token, or by a Facebook id; unused values are null.
 */
public class LoginRequest {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("facebookIdentifier")
    @Expose
    private String facebookIdentifier;

    public LoginRequest(String username, String password, String token, long timeStamp, String phoneId,
                        String facebookIdentifier) {
        this.username = username;
        this.password = password;
        this.token = token;
        this.timeStamp = timeStamp;
        this.phoneId = phoneId;
        this.facebookIdentifier = facebookIdentifier;
    }
}
