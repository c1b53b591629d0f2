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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getSortCol() {
        return sortCol;
    }

    public void setSortCol(String sortCol) {
        this.sortCol = sortCol;
    }

    public String getSortOrd() {
        return sortOrd;
    }

    public void setSortOrd(String sortOrd) {
        this.sortOrd = sortOrd;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
