/*
 * Gson model for the reply to confirming a registration code: success flag, registration state,
 * help-link flag, message, MobileUser and an int step value. The accessors only pass values
 * through. Its keys match RegisterPhoneNumberResponse exactly, and only SERIALIZED_NAME differs.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterConfirmationResponse {

    /**
     * Only a constant here; nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "ConfirmRegistrationCodeResult";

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
     * Null when the key is absent or null in the reply, so check before dereferencing.
     */
    @SerializedName("MobileUser")
    @Expose
    private MobileUser mobileUser;
    /**
     * A missing key reads as 0, so 0 cannot tell an absent value from a step whose value is 0.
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

    /**
     * The getter and setter drop the field's "is" prefix; Gson binds through the field and its
     * annotation, not through these methods.
     */
    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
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
