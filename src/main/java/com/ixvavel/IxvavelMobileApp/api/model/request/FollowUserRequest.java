/*
 * Holds a follow request that Gson turns into JSON keyed by the @SerializedName names. Unlike most
 * requests here, currentUserId comes before token.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Exactly one of followedUserId and followedPartnerId is set; the other is null.
 */
public class FollowUserRequest {
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("followedUserId")
    @Expose
    private String followedUserId;
    @SerializedName("followedPartnerId")
    @Expose
    private String followedPartnerId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * The caller keeps the one-of rule, since this constructor stores both ids as given. With
     * Gson's default settings, the null id is left out of the JSON rather than written as null.
     */
    public FollowUserRequest(String currentUserId, String followedUserId, String followedPartnerId,
                             String token, long timeStamp) {
        this.currentUserId = currentUserId;
        this.followedUserId = followedUserId;
        this.followedPartnerId = followedPartnerId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
