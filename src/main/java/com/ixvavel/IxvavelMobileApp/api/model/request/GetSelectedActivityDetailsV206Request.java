/*
 * Builds the body of a selected-activity details query as five values serialized by Gson. The Java
 * names only matter to the code that builds the object; the server sees the @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSelectedActivityDetailsV206Request {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    /**
     * The key is "timezone", all lower case, as in GetSelectedActivityDetailsRequest.
     */
    @SerializedName("timezone")
    @Expose
    private String timeZone;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Renaming the timeZone field leaves the wire key "timezone" as it is, while editing that
     * annotation changes what the server receives. Four of the five parameters are Strings, so a
     * swap at a call site still compiles.
     */
    public GetSelectedActivityDetailsV206Request(String token, String currentUserId,
                                                 String selectedActivityId, String timeZone, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.selectedActivityId = selectedActivityId;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
    }
}
