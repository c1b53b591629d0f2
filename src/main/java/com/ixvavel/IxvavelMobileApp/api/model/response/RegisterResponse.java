/*
 * Gson model for the reply to account registration. It holds a success flag, a message, the
 * MobileUser, two signup-mode flags and an int step value, each bound to the JSON key in its
 * annotation. The accessors only pass values through.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    /**
     * Only a constant here; nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "RegisterV36Result";

    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("IsOneStepSignup")
    @Expose
    private boolean isOneStepSignup;
    /**
     * The field and accessor are spelled differently from the JSON key "Succeeded". Parsing
     * follows the annotation, so the Java names can change freely but the key must stay as
     * written.
     */
    @SerializedName("Succeeded")
    @Expose
    private boolean succedeed;
    @SerializedName("MobileUser")
    @Expose
    private MobileUser mobileUser;
    /**
     * A missing key reads as false, the same as an explicit false.
     */
    @SerializedName("IsSMSRegistrationAvailableOnReleasedMobileApp")
    @Expose
    private boolean isSMSRegistrationAvailableOnReleasedMobileApp;
    /**
     * Bound to "NextStepToFollow" by the annotation despite the field's spelling; a missing key
     * leaves 0.
     */
    @SerializedName("NextStepToFollow")
    @Expose
    private int nextSTepToFollow;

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

    public boolean isSuccedeed() {
        return succedeed;
    }

    public void setSuccedeed(boolean succedeed) {
        this.succedeed = succedeed;
    }

    /**
     * The accessors drop the field's "is" prefix; Gson reads the field directly, so these names do
     * not affect parsing.
     */
    public boolean isOneStepSignup() {
        return isOneStepSignup;
    }

    public void setOneStepSignup(boolean isOneStepSignup) {
        this.isOneStepSignup = isOneStepSignup;
    }

    public boolean isSMSRegistrationAvailableOnReleasedMobileApp() {
        return isSMSRegistrationAvailableOnReleasedMobileApp;
    }

    public void setSMSRegistrationAvailableOnReleasedMobileApp(boolean isSMSRegistrationAvailableOnReleasedMobileApp) {
        this.isSMSRegistrationAvailableOnReleasedMobileApp = isSMSRegistrationAvailableOnReleasedMobileApp;
    }

    public int getNextSTepToFollow() {
        return nextSTepToFollow;
    }

    public void setNextSTepToFollow(int nextSTepToFollow) {
        this.nextSTepToFollow = nextSTepToFollow;
    }
}
