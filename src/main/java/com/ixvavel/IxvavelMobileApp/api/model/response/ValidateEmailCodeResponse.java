/*
 * Gson model of the email or special code check reply, with the address, a validity flag and a
 * server message, each read only through its @Expose name.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Validate email code response
 */

public class ValidateEmailCodeResponse {

    /**
     * Names the wrapper key of the reply. When given to GsonRequest.setSerializedClassName,
     * parseNetworkResponse unwraps the object under this key before parsing.
     */
    public static final String SERIALIZED_NAME = "ValidateEmailOrSpecialCodeResult";

    @Expose
    @SerializedName("Email")
    private String mEmail;

    @Expose
    @SerializedName("IsValid")
    private boolean mValid;

    @Expose
    @SerializedName("Message")
    private String mMessage;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
