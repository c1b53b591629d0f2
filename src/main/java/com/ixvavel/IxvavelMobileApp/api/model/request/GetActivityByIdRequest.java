/*
 * Identifies one activity for Gson to write as JSON, keyed by the @SerializedName names, and
 * carries the token and timeStamp with it.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetActivityByIdRequest {
    @SerializedName("activityId")
    @Expose
    private String activityId;
    /**
     * True when activityId holds an alias id rather than an activity id.
     */
    @SerializedName("isAliasId")
    @Expose
    private boolean isAliasId;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * isAliasId is a primitive boolean, so the JSON always holds it, even when it is false.
     */
    public GetActivityByIdRequest(String activityId, boolean isAliasId, String token, long timeStamp) {
        this.activityId = activityId;
        this.isAliasId = isAliasId;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
