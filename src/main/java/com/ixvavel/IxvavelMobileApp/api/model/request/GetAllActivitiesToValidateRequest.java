/*
 * Asks for one page of activities waiting for validation, and Gson writes the fields as JSON under
 * the @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllActivitiesToValidateRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    /**
     * page and rows are primitive ints, so they are always sent. A 0 goes out as 0 and is not left
     * out.
     */
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("rows")
    @Expose
    private int rows;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores the paging values without checking their range.
     */
    public GetAllActivitiesToValidateRequest(String token, String currentUserId, String timeZone, int page,
                                             int rows, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.page = page;
        this.rows = rows;
        this.timeStamp = timeStamp;
    }
}
