/*
 * Holds the values Gson writes as JSON for removing one partner link, with siteId choosing which
 * link. The fields are private and filled once by the constructor.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Disconnects the partner site identified by siteId.
 */
public class DeauthorizePartnerRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * siteId is passed through as a string, and nothing here checks it against known sites.
     */
    @SerializedName("siteId")
    @Expose
    private String siteId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public DeauthorizePartnerRequest(String token, String phoneId, String currentUserId, String siteId,
                                     long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.siteId = siteId;
        this.timeStamp = timeStamp;
    }
}
