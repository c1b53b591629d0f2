/*
 * Holds a user-details query as four values for Gson to write as JSON. Each field is set once in
 * the constructor and is read only by serialization.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUserDetailsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("viewedUserId")
    @Expose
    private String viewedUserId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * token, currentUserId and viewedUserId are all Strings, so passing the two ids in reverse
     * order compiles and asks about the wrong user.
     */
    public GetUserDetailsRequest(String token, String currentUserId, String viewedUserId, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.viewedUserId = viewedUserId;
        this.timeStamp = timeStamp;
    }
}
