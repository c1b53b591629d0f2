/*
 * Carries the values for cancelling an activity's validation, which Gson writes as JSON keyed by
 * the @SerializedName names.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelActivityValidationRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * timeZone is sent as the caller's string, and nothing here checks that it names a real zone.
     */
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * selectedActivityId comes second, before currentUserId. Swapping the two strings would still
     * compile and would send them under the wrong keys.
     */
    public CancelActivityValidationRequest(String token, String selectedActivityId, String currentUserId,
                                           String timeZone, long timeStamp) {
        this.token = token;
        this.selectedActivityId = selectedActivityId;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.timeStamp = timeStamp;
    }
}
