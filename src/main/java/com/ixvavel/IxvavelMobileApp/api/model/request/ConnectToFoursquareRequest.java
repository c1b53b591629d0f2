/*
 * Request body linking the user to a Foursquare account. It mirrors the Facebook request but sends
 * the provider credential under "foursquareToken" instead of an identifier. The constructor fills
 * every field, and nothing is validated here.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectToFoursquareRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * Held as a plain String and serialized as given. The app's own token sits in the separate
     * "token" field, so the two must not be confused when building the request.
     */
    @SerializedName("foursquareToken")
    @Expose
    private String foursquareToken;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * The four leading String parameters must be passed in the order token, phoneId,
     * currentUserId, foursquareToken, followed by the long time stamp.
     */
    public ConnectToFoursquareRequest(String token, String phoneId, String currentUserId, String foursquareToken,
                                      long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.foursquareToken = foursquareToken;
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

    public String getFoursquareToken() {
        return foursquareToken;
    }

    public void setFoursquareToken(String foursquareToken) {
        this.foursquareToken = foursquareToken;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
