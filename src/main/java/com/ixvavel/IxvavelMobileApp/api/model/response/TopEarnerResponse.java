/*
 * Gson model of one top-earner row: who the user is (id, names, username, photo) and how many
 * wellcoins they earned. The text fields stay null when their keys are missing.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One top earner of an activity or a partner.
 */
public class TopEarnerResponse {

    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    /**
     * The key is Username with a lower-case n, unlike the UserName key in other user rows.
     */
    @SerializedName("Username")
    @Expose
    private String username;

    @SerializedName("UserPhoto")
    @Expose
    private String userPhoto;

    /**
     * Primitive long, so a missing key reads as 0 and a row never carries a null amount.
     */
    @SerializedName("WellcoinsEarned")
    @Expose
    private long wellcoinsEarned;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public long getWellcoinsEarned() {
        return wellcoinsEarned;
    }
}
