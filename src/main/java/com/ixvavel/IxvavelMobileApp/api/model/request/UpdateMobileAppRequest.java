/*
 * Holds the token, user id, installed version string and time stamp that Gson serializes into the
 * request body. There are no getters.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reports the app version the user runs.
 */
public class UpdateMobileAppRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("currentAppVersion")
    @Expose
    private String currentAppVersion;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Copies each argument as given, without checking the version format.
     */
    public UpdateMobileAppRequest(String token, String currentUserId, String currentAppVersion,
                                  long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.currentAppVersion = currentAppVersion;
        this.timeStamp = timeStamp;
    }
}
