/*
 * Carries the token, current user id, selected activity id, time zone and timestamp for an
 * activity-details request, serialized by Gson under lowercase camelCase keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSelectedActivityDetailsRequest {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("currentUserId")
    private String currentUserId;
    @Expose
    @SerializedName("selectedActivityId")
    private String selectedActivityId;
    /**
     * The key is "timezone" in lower case, unlike "Timezone" or "timeZone" in sibling requests;
     * Gson matches keys by exact case, so the annotation text decides which name is sent.
     */
    @Expose
    @SerializedName("timezone")
    private String timezone;
    /**
     * A primitive long, so the timestamp is always written; the caller supplies its value.
     */
    @Expose
    @SerializedName("timeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param currentUserId
     * @param selectedActivityId
     */
    public GetSelectedActivityDetailsRequest(String token, String currentUserId, String selectedActivityId, String timezone, long timeStamp) {
        // The constructor takes selectedActivityId before timezone; both are Strings, so swapping
        // them compiles but sends each value under the other key.
        this.token = token;
        this.currentUserId = currentUserId;
        this.selectedActivityId = selectedActivityId;
        this.timezone = timezone;
        this.timeStamp = timeStamp;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token The token
     */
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
     * @return The selectedActivityId
     */
    public String getSelectedActivityId() {
        return selectedActivityId;
    }

    /**
     * @param selectedActivityId The selectedActivityId
     */
    public void setSelectedActivityId(String selectedActivityId) {
        this.selectedActivityId = selectedActivityId;
    }

    /**
     * @return The timezone
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * @param timezone The timezone
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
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
}
