package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same fields and keys as GetRewardsRequest, plus the caller's position. Keeping the two bodies
 * alike means a change to a shared key has to be made in both classes.
 */
public class GetRewardsTagsAndRewardsWithCoordinates {

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("currentUserId")
    private String currentUserId;
    @Expose
    @SerializedName("timeZone")
    private String timeZone;
    @Expose
    @SerializedName("searchString")
    private String searchString;
    @Expose
    @SerializedName("tagId")
    private String tagId;
    @Expose
    @SerializedName("isFeatured")
    private String isFeatured;
    @Expose
    @SerializedName("sortCol")
    private String sortCol;
    @Expose
    @SerializedName("sortOrd")
    private String sortOrd;
    /**
     * page and rows are primitives and always appear in the JSON, 0 included. Only the String
     * fields can be dropped by being null.
     */
    @Expose
    @SerializedName("page")
    private int page;
    @Expose
    @SerializedName("rows")
    private int rows;
    @Expose
    @SerializedName("partnerId")
    private String partnerId;
    /**
     * Coordinates are Strings, so the text is sent as given. A value formatted as "51.5" reaches
     * the body as the JSON string "51.5", not the number 51.5. No rounding or locale handling
     * happens here, so a decimal comma produced by the caller is sent unchanged.
     */
    @Expose
    @SerializedName("currentLatitude")
    private String currentLatitude;
    @Expose
    @SerializedName("currentLongitude")
    private String currentLongitude;
    @Expose
    @SerializedName("timeStamp")
    private long timeStamp;

    /**
     * @param timeStamp
     * @param token
     * @param currentUserId
     * @param tagId
     * @param searchString
     * @param rows
     * @param isFeatured
     * @param partnerId
     * @param sortCol
     * @param sortOrd
     * @param page
     * @param currentLatitude
     * @param currentLongitude
     */
    public GetRewardsTagsAndRewardsWithCoordinates(String token, String currentUserId, String timeZone, String searchString, String tagId, String isFeatured, String sortCol, String sortOrd, int page, int rows, String partnerId, String currentLatitude, String currentLongitude, long timeStamp) {
        // Parameters run token, currentUserId, timeZone, the search and filter strings, page,
        // rows, partnerId, latitude, longitude, timeStamp. Eleven of them are Strings, so only
        // position keeps each under the right key.
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.searchString = searchString;
        this.tagId = tagId;
        this.isFeatured = isFeatured;
        this.sortCol = sortCol;
        this.sortOrd = sortOrd;
        this.page = page;
        this.rows = rows;
        this.partnerId = partnerId;
        this.currentLatitude = currentLatitude;
        this.currentLongitude = currentLongitude;
        this.timeStamp = timeStamp;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return The currentUserId
     */
    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * @param currentUserId The currentUserId
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * @return The timeZone
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * @param timeZone The timeZone
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * @return The searchString
     */
    public String getSearchString() {
        return searchString;
    }

    /**
     * @param searchString The searchString
     */
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    /**
     * @return The tagId
     */
    public String getTagId() {
        return tagId;
    }

    /**
     * @param tagId The tagId
     */
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * @return The isFeatured
     */
    public String getIsFeatured() {
        return isFeatured;
    }

    /**
     * @param isFeatured The isFeatured
     */
    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    /**
     * @return The sortCol
     */
    public String getSortCol() {
        return sortCol;
    }

    /**
     * @param sortCol The sortCol
     */
    public void setSortCol(String sortCol) {
        this.sortCol = sortCol;
    }

    /**
     * @return The sortOrd
     */
    public String getSortOrd() {
        return sortOrd;
    }

    /**
     * @param sortOrd The sortOrd
     */
    public void setSortOrd(String sortOrd) {
        this.sortOrd = sortOrd;
    }

    /**
     * @return The page
     */
    public int getPage() {
        return page;
    }

    /**
     * @param page The page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @return The rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * @param rows The rows
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * @return partnerId
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * @param partnerId The partnerId
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * @return The currentLatitude
     */
    public String getCurrentLatitude() {
        return currentLatitude;
    }

    /**
     * @param currentLatitude The currentLatitude
     */
    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    /**
     * @return The currentLongitude
     */
    public String getCurrentLongitude() {
        return currentLongitude;
    }

    /**
     * @param currentLongitude The currentLongitude
     */
    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    /**
     * @return The TimeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The TimeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
