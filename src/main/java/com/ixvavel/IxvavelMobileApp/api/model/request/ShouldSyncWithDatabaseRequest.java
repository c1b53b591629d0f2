/*
 * Holds the three values of a sync-check request, which Gson writes under the keys in the
 * @SerializedName annotations. The constructor sets all three, and the accessors only read or
 * replace one field.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShouldSyncWithDatabaseRequest {

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * date time when the last sync with the database was
     */
    @SerializedName("lastSyncDateTime")
    @Expose
    private String lastSyncDateTime;


    /**
     * The key here is all lowercase, unlike the timeStamp key that the other request classes use.
     * Copying this field from them must keep this spelling, or the server receives a different
     * key.
     */
    @SerializedName("timestamp")
    @Expose
    private long timestamp;

    public ShouldSyncWithDatabaseRequest(String token, String lastSyncDateTime, long timestamp) {
        this.token = token;
        this.lastSyncDateTime = lastSyncDateTime;
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLastSyncDateTime() {
        return lastSyncDateTime;
    }

    public void setLastSyncDateTime(String lastSyncDateTime) {
        this.lastSyncDateTime = lastSyncDateTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
