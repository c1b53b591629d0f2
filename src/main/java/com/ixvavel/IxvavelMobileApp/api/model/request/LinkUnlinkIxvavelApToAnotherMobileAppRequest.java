package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One request for both linking and unlinking; the endpoint it is sent to picks which. mobileApp names the other app, e.g. "GoogleFit".
 */
public class LinkUnlinkIxvavelApToAnotherMobileAppRequest {
    @SerializedName("mobileApp")
    @Expose
    private String mobileApp;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;

    public LinkUnlinkIxvavelApToAnotherMobileAppRequest(String mobileApp, String token, String currentUserId,
                                                        long timeStamp, String phoneId) {
        this.mobileApp = mobileApp;
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeStamp = timeStamp;
        this.phoneId = phoneId;
    }
}
