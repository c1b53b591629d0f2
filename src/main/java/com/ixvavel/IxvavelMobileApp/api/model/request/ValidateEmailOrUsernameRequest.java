package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Checks whether an e-mail or a username is free; the one not checked is null.
 */
public class ValidateEmailOrUsernameRequest {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public ValidateEmailOrUsernameRequest(String email, String username, long timeStamp) {
        this.email = email;
        this.username = username;
        this.timeStamp = timeStamp;
    }
}
