/*
 * Holds a top-activities query for Gson to serialize. It names two users, viewedUserId and
 * currentUserId, as separate keys, and the server gets both even when they hold the same id.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTopActivitiesForUserRequest {
    @SerializedName("viewedUserId")
    @Expose
    private String viewedUserId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * This constructor starts with viewedUserId and puts token third, unlike most of these
     * requests, which start with token. Arguments copied from another call compile but land under
     * the wrong keys.
     */
    public GetTopActivitiesForUserRequest(String viewedUserId, String currentUserId, String token,
                                          long timeStamp) {
        this.viewedUserId = viewedUserId;
        this.currentUserId = currentUserId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
