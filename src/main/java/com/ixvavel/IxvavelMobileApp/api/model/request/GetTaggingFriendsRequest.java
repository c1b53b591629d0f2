/*
 * Packs a tagging-friends query into four values for Gson to write as JSON. Nothing is validated
 * here, and whatever the caller passes is sent as given.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTaggingFriendsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("aliasId")
    @Expose
    private String aliasId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * aliasId comes third, after the two session values, and all three are Strings, so their order
     * at call sites is not checked by the compiler.
     */
    public GetTaggingFriendsRequest(String token, String currentUserId, String aliasId, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.aliasId = aliasId;
        this.timeStamp = timeStamp;
    }
}
