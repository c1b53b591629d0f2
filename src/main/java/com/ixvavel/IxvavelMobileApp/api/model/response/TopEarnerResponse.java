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

    @SerializedName("Username")
    @Expose
    private String username;

    @SerializedName("UserPhoto")
    @Expose
    private String userPhoto;

    @SerializedName("WellcoinsEarned")
    @Expose
    private long wellcoinsEarned;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public long getWellcoinsEarned() {
        return wellcoinsEarned;
    }

    public void setWellcoinsEarned(long wellcoinsEarned) {
        this.wellcoinsEarned = wellcoinsEarned;
    }
}
