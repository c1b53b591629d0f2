/*
 * Carries the fields of a follow-users query as a Gson-serialized body: a token, the current
 * user's id, the viewed user's and partner's ids, an integer request type, a time zone and a
 * timestamp. Values go in through the constructor or setters and come out as JSON under the
 * capitalised keys given by each @SerializedName, so the Java field names never reach the wire.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFollowUsersRequest {

    @Expose
    @SerializedName("Token")
    private String token;
    @Expose
    @SerializedName("CurrentUserId")
    private String currentUserId;
    @Expose
    @SerializedName("ViewedUserId")
    private String viewedUserId;
    @Expose
    @SerializedName("ViewedPartnerId")
    private String viewedPartnerId;
    /**
     * A primitive int is always written, so the request type cannot be omitted; the class applies
     * no range check to it.
     */
    @Expose
    @SerializedName("RequestType")
    private int requestType;
    /**
     * The JSON key is "Timezone" with a lowercase z while the field is timeZone; only the
     * annotation decides the key.
     */
    @Expose
    @SerializedName("Timezone")
    private String timeZone;
    @Expose
    @SerializedName("TimeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param currentUserId
     * @param viewedPartnerId
     * @param viewedUserId
     * @param requestType
     */
    public GetFollowUsersRequest(
            String token,
            String currentUserId,
            String viewedUserId,
            String viewedPartnerId,
            int requestType,
            String timeZone,
            long timeStamp) {
        // Arguments are stored in order with no checks; viewedUserId comes before viewedPartnerId,
        // and since both are Strings a swapped call still compiles.
        this.token = token;
        this.currentUserId = currentUserId;
        this.viewedUserId = viewedUserId;
        this.viewedPartnerId = viewedPartnerId;
        this.requestType = requestType;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return The currentUserId
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * @param currentUserId The currentUserId
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * @return The viewedUserId
     */
    public String getViewedUserId() {
        return viewedUserId;
    }

    /**
     * @param viewedUserId The viewedUserId
     */
    public void setViewedUserId(String viewedUserId) {
        this.viewedUserId = viewedUserId;
    }

    /**
     * @return The viewedPartnerId
     */
    public String getViewedPartnerId() {
        return viewedPartnerId;
    }

    /**
     * @param viewedPartnerId The viewedPartnerId
     */
    public void setViewedPartnerId(String viewedPartnerId) {
        this.viewedPartnerId = viewedPartnerId;
    }

    /**
     * @return The requestType
     */
    public int getRequestType() {
        return requestType;
    }

    /**
     * @param requestType The requestType
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * @return The timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The timeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
