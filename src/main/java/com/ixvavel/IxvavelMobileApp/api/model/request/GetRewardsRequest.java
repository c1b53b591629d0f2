package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paged reward query sent through Gson with lower camel case keys. Paging is by page and rows, and
 * every filter and sort value is passed as a string.
 */
public class GetRewardsRequest {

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
    /**
     * isFeatured is a String, not a boolean, so the caller's text is sent as a JSON string. A null
     * is left out unless Gson serializes nulls.
     */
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
     * page and rows are primitives, so they are always sent, 0 included.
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
    @Expose
    @SerializedName("timeStamp")
    private long timeStamp;

    /**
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
     */
    public GetRewardsRequest(String token, String currentUserId, String timeZone, String searchString, String tagId, String isFeatured, String sortCol, String sortOrd, int page, int rows, String partnerId, long timeStamp) {
        // Nine of the twelve parameters are Strings, with searchString, tagId, isFeatured, sortCol
        // and sortOrd adjacent. A swapped pair compiles and lands under the wrong key.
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
    public String isFeatured() {
        return isFeatured;
    }

    /**
     * @param isFeatured The isFeatured
     */
    public void setFeatured(String isFeatured) {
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
     * @return The timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The timeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
