/*
 * Unwraps the reset-password answer. Gson fills the outer object, and its nested object carries
 * the success flag and the message.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the reset-password e-mail request.
 */
public class ForgotPasswordResponse {

    /**
     * Null when the wrapper key is missing.
     */
    @SerializedName("SendResetPasswordLinkEmailResult")
    @Expose
    private ResetPasswordResponse resetPasswordResponse;

    public ResetPasswordResponse getResetPasswordResponse() {
        return resetPasswordResponse;
    }

    /**
     * Declared static so that Gson can create it without an enclosing instance. A non-static inner
     * class could not be built automatically.
     */
    public static class ResetPasswordResponse {

        @SerializedName("Succeeded")
        @Expose
        private boolean succeeded;

        @SerializedName("Message")
        @Expose
        private String message;

        /**
         * False when the key is missing.
         */
        public boolean isSucceeded() {
            return succeeded;
        }

        public String getMessage() {
            return message;
        }
    }
}
