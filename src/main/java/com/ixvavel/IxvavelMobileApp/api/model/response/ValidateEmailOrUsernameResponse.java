/*
 * Gson model of the availability check reply, saying separately whether the email and the username
 * are already taken. An absent key reads as false, the same as not taken.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Validate email and username response.
 */
public class ValidateEmailOrUsernameResponse {
    /**
     * Wrapper key of the reply, in the form GsonRequest.setSerializedClassName uses to unwrap the
     * inner object.
     */
    public static final String SERIALIZED_NAME = "ValidateEmailOrUsernameResult";

    @Expose
    @SerializedName("EmailTaken")
    private boolean emailTaken;
    @Expose
    @SerializedName("UsernameTaken")
    private boolean usernameTaken;

    public boolean isEmailTaken() {
        return emailTaken;
    }

    public void setEmailTaken(boolean emailTaken) {
        this.emailTaken = emailTaken;
    }

    public boolean isUsernameTaken() {
        return usernameTaken;
    }

    public void setUsernameTaken(boolean usernameTaken) {
        this.usernameTaken = usernameTaken;
    }
}
