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
}
