/*
 * Holds the user, partner and location ids with the session values for Gson to write as JSON under
 * the @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPartnerDetailsRequest {
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("partnerId")
    @Expose
    private String partnerId;
    @SerializedName("locationId")
    @Expose
    private String locationId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * The three leading ids are all Strings, so a call that swaps them still compiles and sends
     * each one under the wrong key.
     */
    public GetPartnerDetailsRequest(String currentUserId, String partnerId, String locationId, String token,
                                    long timeStamp) {
        this.currentUserId = currentUserId;
        this.partnerId = partnerId;
        this.locationId = locationId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
