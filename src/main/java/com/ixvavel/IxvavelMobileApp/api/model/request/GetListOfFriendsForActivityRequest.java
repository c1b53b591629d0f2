/*
 * Holds a friend search tied to an alias id, which Gson writes as JSON keyed by the
 * @SerializedName names. The fields are set only in the constructor.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetListOfFriendsForActivityRequest {
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("aliasId")
    @Expose
    private String aliasId;
    /**
     * searchString goes out as given. An empty string and null reach the JSON differently, since
     * Gson by default leaves a null field out.
     */
    @SerializedName("searchString")
    @Expose
    private String searchString;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public GetListOfFriendsForActivityRequest(String currentUserId, String aliasId, String searchString,
                                              String token, long timeStamp) {
        this.currentUserId = currentUserId;
        this.aliasId = aliasId;
        this.searchString = searchString;
        this.token = token;
        this.timeStamp = timeStamp;
    }
}
