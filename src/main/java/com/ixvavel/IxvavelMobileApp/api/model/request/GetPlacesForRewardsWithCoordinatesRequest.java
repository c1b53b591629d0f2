/*
 * Asks for one sorted page of reward places near a position, and Gson writes the fields as JSON
 * under the @SerializedName keys. The fields are private, have no getters and take their values
 * only from the constructor.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPlacesForRewardsWithCoordinatesRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("rows")
    @Expose
    private int rows;
    /**
     * sortCol and sortOrd pass through as free strings, so any column name or order the caller
     * gives is sent unchanged.
     */
    @SerializedName("sortCol")
    @Expose
    private String sortCol;
    @SerializedName("sortOrd")
    @Expose
    private String sortOrd;
    @SerializedName("currentLatitude")
    @Expose
    private String currentLatitude;
    @SerializedName("currentLongitude")
    @Expose
    private String currentLongitude;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * page and rows are primitives, so both are always in the JSON. Latitude and longitude stay
     * strings, exactly as the caller wrote them.
     */
    public GetPlacesForRewardsWithCoordinatesRequest(String token, String currentUserId, int page, int rows,
                                                     String sortCol, String sortOrd, String currentLatitude,
                                                     String currentLongitude, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.page = page;
        this.rows = rows;
        this.sortCol = sortCol;
        this.sortOrd = sortOrd;
        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
        this.timeStamp = timeStamp;
    }
}
