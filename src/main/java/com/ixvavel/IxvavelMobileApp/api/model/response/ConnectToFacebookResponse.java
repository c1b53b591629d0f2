package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectToFacebookResponse {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "ConnectToFacebookV33Result";

    /**
     * The key is "Success", as in ConnectToFoursquareResponse. False when missing.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;

    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
