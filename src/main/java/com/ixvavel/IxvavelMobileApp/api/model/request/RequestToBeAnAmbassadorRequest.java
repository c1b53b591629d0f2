/*
 * Holds an ambassador application for Gson to write as JSON. It sends both username and
 * currentUserId as separate keys, along with free-text message.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestToBeAnAmbassadorRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Four Strings in a row, with username before currentUserId. The compiler cannot catch
     * misordered arguments, and message is passed through without any length check.
     */
    public RequestToBeAnAmbassadorRequest(String token, String username, String currentUserId,
                                          String message, long timeStamp) {
        this.token = token;
        this.username = username;
        this.currentUserId = currentUserId;
        this.message = message;
        this.timeStamp = timeStamp;
    }
}
