/*
 * Holds the user id, token and timeStamp that Gson writes as JSON to ask for account settings. The
 * fields are private and set only in the constructor.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAccountSettingsRequest {
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public GetAccountSettingsRequest(String currentUserId, String token, long timeStamp) {
        this.currentUserId = currentUserId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
