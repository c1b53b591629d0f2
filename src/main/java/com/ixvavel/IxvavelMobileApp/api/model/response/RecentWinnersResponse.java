/*
 * Gson model of one winner row with an id, username and photo. All three are text and each is null
 * when its key is missing; the key is Username with a lower-case n.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recent contest winner.
 */
public class RecentWinnersResponse {

    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("Username")
    @Expose
    private String username;

    @SerializedName("UserPhoto")
    @Expose
    private String userPhoto;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
