/*
 * Request body linking the user to a Twitter account. Besides the app token, phone id and user id,
 * it carries three provider values: access token, token secret and screen name. That gives it the
 * widest constructor of the connect requests shown. Gson writes each field under the key given in
 * its @SerializedName.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectToTwitterRequest {
    // variables
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("twitterToken")
    @Expose
    private String twitterToken;
    /**
     * Kept as a field separate from twitterToken; this class neither combines nor hides the two,
     * so they appear side by side in the serialized body.
     */
    @SerializedName("twitterTokenSecret")
    @Expose
    private String twitterTokenSecret;
    @SerializedName("twitterScreenName")
    @Expose
    private String twitterScreenName;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    // constructor
    public ConnectToTwitterRequest(String token, String phoneId, String currentUserId, String twitterToken,
                                   String twitterTokenSecret, String twitterScreenName, long timeStamp) {
        // Six of the seven constructor parameters are Strings, so the compiler cannot check their
        // order. It must be token, phoneId, currentUserId, twitterToken, twitterTokenSecret,
        // twitterScreenName, and finally the long time stamp.
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.twitterToken = twitterToken;
        this.twitterTokenSecret = twitterTokenSecret;
        this.twitterScreenName = twitterScreenName;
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

    public String getTwitterToken() {
        return twitterToken;
    }

    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

    public String getTwitterTokenSecret() {
        return twitterTokenSecret;
    }

    public void setTwitterTokenSecret(String twitterTokenSecret) {
        this.twitterTokenSecret = twitterTokenSecret;
    }

    public String getTwitterScreenName() {
        return twitterScreenName;
    }

    public void setTwitterScreenName(String twitterScreenName) {
        this.twitterScreenName = twitterScreenName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
