/*
 * Holds the three values Gson writes as JSON for a request that names only the user and the
 * session, keyed by the @SerializedName names.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DontShowAmbassadorMessageRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores the arguments unchanged.
     */
    public DontShowAmbassadorMessageRequest(String token, String currentUserId, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeStamp = timeStamp;
    }
}
