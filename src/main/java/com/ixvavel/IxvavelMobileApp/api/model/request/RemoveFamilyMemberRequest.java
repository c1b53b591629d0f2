/*
 * Holds the values of a remove-family-member request for Gson to serialize. No user id is sent
 * besides childId.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveFamilyMemberRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("childId")
    @Expose
    private String childId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Both Strings are positional, so passing childId first compiles and sends it as the token.
     */
    public RemoveFamilyMemberRequest(String token, String childId, long timeStamp) {
        this.token = token;
        this.childId = childId;
        this.timeStamp = timeStamp;
    }
}
