/*
 * Builds the JSON body that asks the server to sync the local SQLite data for one user. The token,
 * user id, time zone, full-sync flag and time stamp are all set once in the constructor, and Gson
 * reads them by reflection.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncSqliteWithIxvavelRequest {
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
     * The app always sends true.
     */
    @SerializedName("isFullSync")
    @Expose
    private boolean isFullSync;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores isFullSync exactly as passed; nothing in this class forces it to true.
     */
    public SyncSqliteWithIxvavelRequest(String token, String currentUserId, String timeZone,
                                        boolean isFullSync, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.isFullSync = isFullSync;
        this.timeStamp = timeStamp;
    }
}
