/*
 * Carries only the token, phone id, user id and timeStamp, which Gson writes as JSON under the
 * @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries no service name; the endpoint it is sent to picks the service.
 */
public class DisconnectPartnerRequest {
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
     * Takes the same arguments in the same order as DeauthorizeFitbitRequest's constructor and
     * stores them unchanged.
     */
    public DisconnectPartnerRequest(String token, String phoneId, String currentUserId, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.timeStamp = timeStamp;
    }
}
