/*
 * Carries a notification query for one user as a Gson body: token, user id, time zone, a record
 * count and a timestamp.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNotificationForUserRequest {
    @Expose
    @SerializedName("Token")
    private String token;
    /**
     * The field userId is written under the key "CurrentUserId", so renaming the field changes
     * nothing on the wire but changing the annotation does.
     */
    @Expose
    @SerializedName("CurrentUserId")
    private String userId;
    @Expose
    @SerializedName("Timezone")
    private String timeZone;
    /**
     * rows goes out as "NumberOfRecords"; as a primitive int it is always present, and the class
     * neither caps it nor rejects zero or negative values.
     */
    @Expose
    @SerializedName("NumberOfRecords")
    private int rows;
    @Expose
    @SerializedName("TimeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param userId
     */
    public GetNotificationForUserRequest(String token, String userId, String timeZone, int rows, long timeStamp) {
        // The constructor takes timeZone before rows and timeStamp; all values are stored
        // unchecked.
        this.token = token;
        this.userId = userId;
        this.timeZone = timeZone;
        this.rows = rows;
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
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * @return The TimeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The TimeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
