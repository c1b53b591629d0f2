/*
 * Holds one notification removal as a token, an id and a timestamp for Gson to serialize. A single
 * call removes one id.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveNotificationRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("notificationId")
    @Expose
    private String notificationId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Passing notificationId before token compiles, because both are Strings, and sends each value
     * under the other's key.
     */
    public RemoveNotificationRequest(String token, String notificationId, long timeStamp) {
        this.token = token;
        this.notificationId = notificationId;
        this.timeStamp = timeStamp;
    }
}
