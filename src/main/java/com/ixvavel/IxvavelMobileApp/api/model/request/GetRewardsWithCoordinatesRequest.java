/*
 * Bundles the parameters of a rewards query with the user's position into one Gson-serialized
 * body: token, user id, time zone, search text, tag, featured flag, sort column and order, page
 * and row counts, partner id, latitude, longitude and a timestamp. Every field is filled by the
 * constructor and can be replaced by a setter; Gson reads the fields directly, so the getters and
 * setters play no part in the JSON. The nested class supplies three fixed strings for callers to
 * use.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetRewardsWithCoordinatesRequest {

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
    @Nullable
    private String isFeatured;
    @Expose
    @SerializedName("sortCol")
    private String sortCol;
    @Expose
    @SerializedName("sortOrd")
    private String sortOrd;
    /**
     * page and rows are primitive ints and are always written; the class does not check that
     * either is positive.
     */
    @Expose
    @SerializedName("page")
    @Nullable
    private int page;
    @Expose
    @SerializedName("rows")
    @Nullable
    private int rows;
    @Expose
    @SerializedName("partnerId")
    private String partnerId;
    /**
     * Coordinates travel as Strings, so the caller picks the number format; null is allowed for
     * either, and no check ties latitude and longitude together, so one can be set without the
     * other.
     */
    @Expose
    @SerializedName("currentLatitude")
    @Nullable
    private String currentLatitude;
    @Expose
    @SerializedName("currentLongitude")
    @Nullable
    private String currentLongitude;
    /**
     * The timestamp is a primitive long and is always written; its unit is whatever the caller
     * supplies.
     */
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
     * @param currentLatitude
     * @param currentLongitude
     */
    public GetRewardsWithCoordinatesRequest(String token,
                                            String currentUserId,
                                            String timeZone,
                                            String searchString,
                                            String tagId,
                                            String isFeatured,
                                            String sortCol,
                                            String sortOrd,
                                            int page,
                                            int rows,
                                            String partnerId,
                                            String currentLatitude,
                                            String currentLongitude,
                                            long timeStamp) {
        // Arguments are stored in declared order without validation; most are Strings, so passing
        // two of them swapped, such as latitude and longitude, still compiles.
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
    @Nullable
    public String isFeatured() {
        // The getter is named isFeatured but returns the raw String; Gson ignores method names, so
        // this name has no effect on the JSON.
        return isFeatured;
    }

    /**
     * @param isFeatured The isFeatured
     */
    public void setFeatured(@Nullable String isFeatured) {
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
    @Nullable
    public int getPage() {
        return page;
    }

    /**
     * @param page The page
     */
    public void setPage(@Nullable int page) {
        this.page = page;
    }

    /**
     * @return The rows
     */
    @Nullable
    public int getRows() {
        return rows;
    }

    /**
     * @param rows The rows
     */
    public void setRows(@Nullable int rows) {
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
    @Nullable
    public String getCurrentLatitude() {
        return currentLatitude;
    }

    /**
     * @param currentLatitude The currentLatitude
     */
    public void setCurrentLatitude(@Nullable String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    /**
     * @return The currentLongitude
     */
    @Nullable
    public String getCurrentLongitude() {
        return currentLongitude;
    }

    /**
     * @param currentLongitude The currentLongitude
     */
    public void setCurrentLongitude(@Nullable String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The TimeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Holds three String constants rather than a Java enum, so they can go wherever a String is
     * expected; nothing in this class reads them.
     */
    public static final class exploreRewardsEnum {
        /**
         * Each value is used as literal text, so changing its spelling or casing changes what any
         * request built from it sends.
         */
        public static final String popular = "Popular";
        public static final String featured = "Featured";
        public static final String recentlyAdded = "RecentlyAdded";
    }
}
