package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Confirms a phone number with the code sent to it. Sent before login, so it carries no token.
 */
public class RegisterConfirmationRequest {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("confirmationCode")
    @Expose
    private String confirmationCode;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public RegisterConfirmationRequest(String userId, String confirmationCode, String phoneNumber,
                                       long timeStamp) {
        this.userId = userId;
        this.confirmationCode = confirmationCode;
        this.phoneNumber = phoneNumber;
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
