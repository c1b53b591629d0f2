/*
 * Holds the outcome of linking a Facebook account: a success flag and a server message, both
 * filled in by Gson.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectToFacebookResponse {

    /**
     * The key is "Success", as in ConnectToFoursquareResponse. False when missing.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;

    /**
     * Null when the server sends no message.
     */
    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
