/*
 * Holds the session values that go with a request to remove the Fitbit link, which Gson writes as
 * JSON under the @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeauthorizeFitbitRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores the four arguments unchanged, and none is validated.
     */
    public DeauthorizeFitbitRequest(String token, String phoneId, String currentUserId, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.timeStamp = timeStamp;
    }
}
