/*
 * Holds the user, session, time zone and position values that Gson writes as JSON to ask for
 * connection settings, using the @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetConnectionsSettingsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    /**
     * Latitude and longitude are strings, so the JSON carries them as quoted text in whatever
     * format the caller built, and nothing here parses them.
     */
    @SerializedName("currentLatitude")
    @Expose
    private String currentLatitude;
    @SerializedName("currentLongitude")
    @Expose
    private String currentLongitude;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores all six arguments unchanged.
     */
    public GetConnectionsSettingsRequest(String token, String currentUserId, String timeZone,
                                         String currentLatitude, String currentLongitude, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
        this.timeStamp = timeStamp;
    }
}
