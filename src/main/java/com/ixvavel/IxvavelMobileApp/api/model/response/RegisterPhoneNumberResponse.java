/*
 * Gson model for the reply to adding a phone number during registration. Its keys and accessors
 * match RegisterConfirmationResponse field for field, and only SERIALIZED_NAME differs. Values
 * pass straight through with no checks.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterPhoneNumberResponse {
    public static final String SERIALIZED_NAME = "AddRegistrationPhoneNumberResult";

    @SerializedName("DisplayHelpLink")
    @Expose
    private boolean displayHelpLink;
    @SerializedName("IsRegistered")
    @Expose
    private boolean isRegistered;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Null when the key is absent, so callers must check before reading user data.
     */
    @SerializedName("MobileUser")
    @Expose
    private MobileUser mobileUser;
    /**
     * An absent key leaves 0, indistinguishable from a step value of 0 sent by the server.
     */
    @SerializedName("NextStepToFollow")
    @Expose
    private int nextStepToFollow;
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;

    public boolean isDisplayHelpLink() {
        return displayHelpLink;
    }

    public void setDisplayHelpLink(boolean displayHelpLink) {
        this.displayHelpLink = displayHelpLink;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    /**
     * Assigning without "this." works because the parameter name differs from the field name.
     */
    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MobileUser getMobileUser() {
        return mobileUser;
    }

    public void setMobileUser(MobileUser mobileUser) {
        this.mobileUser = mobileUser;
    }

    public int getNextStepToFollow() {
        return nextStepToFollow;
    }

    public void setNextStepToFollow(int nextStepToFollow) {
        this.nextStepToFollow = nextStepToFollow;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
