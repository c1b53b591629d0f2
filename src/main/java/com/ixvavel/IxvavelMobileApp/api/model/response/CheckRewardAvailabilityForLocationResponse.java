package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckRewardAvailabilityForLocationResponse {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "CheckRewardAvailabilityForLocationResult";

    /**
     * False when the key is missing, the same as a reported failure.
     */
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;

    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
