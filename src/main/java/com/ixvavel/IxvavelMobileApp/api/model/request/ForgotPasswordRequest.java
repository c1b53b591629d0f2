/*
 * Holds only an email and a timeStamp, with no token, for Gson to write as JSON under the
 * @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public ForgotPasswordRequest(String email, long timeStamp) {
        this.email = email;
        this.timeStamp = timeStamp;
    }
}
