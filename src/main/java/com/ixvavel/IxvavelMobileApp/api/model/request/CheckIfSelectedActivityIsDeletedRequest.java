/*
 * Request body that names one activity by id together with a token and a time stamp, for Gson to
 * serialize under the annotated keys. Unlike most of the request classes here, it has no
 * current-user field, so only the token accompanies the activity id.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckIfSelectedActivityIsDeletedRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * All three values must be passed at construction, since no no-argument constructor is
     * declared.
     */
    public CheckIfSelectedActivityIsDeletedRequest(String token, String selectedActivityId, long timeStamp) {
        this.token = token;
        this.selectedActivityId = selectedActivityId;
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSelectedActivityId() {
        return selectedActivityId;
    }

    public void setSelectedActivityId(String selectedActivityId) {
        this.selectedActivityId = selectedActivityId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
