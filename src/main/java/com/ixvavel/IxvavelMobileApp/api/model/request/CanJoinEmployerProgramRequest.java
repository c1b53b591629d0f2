/*
 * Carries a user id, an employer code and a time stamp as a Gson-serialized request body; the
 * constructor sets all three, and the accessors only read or replace them.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CanJoinEmployerProgramRequest {
    // variables
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("employerCode")
    @Expose
    private String employerCode;
    /**
     * Declared as a primitive long, so it is written as a JSON number and can never be null; the
     * constructor always supplies it.
     */
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    // constructor
    public CanJoinEmployerProgramRequest(String userId, String employerCode, long timeStamp) {
        this.userId = userId;
        this.employerCode = employerCode;
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmployerCode() {
        return employerCode;
    }

    public void setEmployerCode(String employerCode) {
        this.employerCode = employerCode;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
