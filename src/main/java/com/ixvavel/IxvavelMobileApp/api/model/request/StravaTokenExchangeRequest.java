/*
 * Carries the values that Gson writes as the JSON body of the Strava code exchange. The
 * constructor sets every field once. There are no getters, so Gson reads the private fields by
 * reflection, and only fields marked with Expose are written when Gson is set to exclude the rest.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Hands the authorization code from the Strava redirect to the server.
 */
public class StravaTokenExchangeRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Copies each argument as given, with no null or empty checks.
     */
    public StravaTokenExchangeRequest(String token, String phoneId, String currentUserId, String code,
                                      long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.code = code;
        this.timeStamp = timeStamp;
    }
}
