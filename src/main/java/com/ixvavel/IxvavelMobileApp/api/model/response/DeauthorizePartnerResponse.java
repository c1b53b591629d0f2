package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of removing a partner or device link. The same shape answers DeauthorizeFitbitV211,
 * DisconnectStravaV33, DisconnectRunKeeperV33 and DisconnectFromSocialMediaV33, each under its own
 * "<Endpoint>Result" key.
 */
public class DeauthorizePartnerResponse {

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

    public String getMessage() {
        return message;
    }
}
