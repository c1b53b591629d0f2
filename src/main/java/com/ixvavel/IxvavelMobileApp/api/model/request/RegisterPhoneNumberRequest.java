/*
 * Holds the user id and phone number to register, plus a timestamp, for Gson to serialize. Unlike
 * the other requests here, it also offers getters for two of its values.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sent before login, so it carries no token.
 */
public class RegisterPhoneNumberRequest {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public RegisterPhoneNumberRequest(String userId, String phoneNumber, long timeStamp) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.timeStamp = timeStamp;
    }

    /**
     * Read-only access to what the constructor stored. With no setters, the values stay as
     * constructed.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the number as passed in, with no formatting or normalizing applied.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
