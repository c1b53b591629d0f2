/*
 * Request body holding a token, the app version string the client reports, and a time stamp,
 * mapped to JSON keys through @SerializedName. Nothing here compares versions; the object only
 * carries the value.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckIfCurrentVersionIsUpToDateRequest {
    // variables
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * The version travels as an opaque String under "currentAppVersion", so whatever format the
     * caller passes is sent unchanged.
     */
    @SerializedName("currentAppVersion")
    @Expose
    private String currentAppVersion;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    // constructor
    public CheckIfCurrentVersionIsUpToDateRequest(String token, String currentAppVersion, long timeStamp) {
        this.token = token;
        this.currentAppVersion = currentAppVersion;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        this.currentAppVersion = currentAppVersion;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
