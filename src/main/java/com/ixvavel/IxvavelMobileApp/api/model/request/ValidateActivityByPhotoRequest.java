/*
 * Gson-mapped body of a request that names a current user, a selected activity and a score,
 * together with the caller's token and phone id. The constructor fills all six fields, and the
 * accessors read or replace them one at a time. Nothing is checked or derived.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateActivityByPhotoRequest {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("phoneId")
    @Expose
    private String phoneId;

    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;

    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;

    /**
     * The score travels as a String, not a number, so the caller must format any numeric value,
     * and it appears quoted in the JSON.
     */
    @SerializedName("score")
    @Expose
    private String score;

    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;


    /**
     * Parameters follow field order, and the first five are all Strings. Passing them out of
     * order, for example with currentUserId and selectedActivityId swapped, still compiles and
     * silently sends the wrong ids.
     */
    public ValidateActivityByPhotoRequest(String token,
                                          String phoneId,
                                          String currentUserId,
                                          String selectedActivityId,
                                          String score,
                                          long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.selectedActivityId = selectedActivityId;
        this.score = score;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getSelectedActivityId() {
        return selectedActivityId;
    }

    public void setSelectedActivityId(String selectedActivityId) {
        this.selectedActivityId = selectedActivityId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
