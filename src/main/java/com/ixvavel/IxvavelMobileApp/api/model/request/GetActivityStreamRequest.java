/*
 * Request body for fetching one page of an activity feed. It names the viewing user and,
 * optionally, a user or partner whose stream is viewed. It also carries the paging values page and
 * rows, a numeric feedType, an aliasId, a firstActivityStreamId and a time stamp, each written by
 * Gson under its annotated key. Nothing here decides which viewed id applies or what the feedType
 * values mean; the object only transports them.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetActivityStreamRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * The key is "timeZone" with a capital Z, unlike the "timezone" key in other requests here.
     * Code that builds JSON or copies values between request classes must use each class's own
     * annotated key.
     */
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    @SerializedName("viewedUserId")
    @Expose
    private String viewedUserId;
    @SerializedName("viewedPartnerId")
    @Expose
    private String viewedPartnerId;
    /**
     * page and rows are longs and feedType is an int, so all three are written as JSON numbers.
     * None is bounds-checked here, so zero or negative values go out as given.
     */
    @SerializedName("page")
    @Expose
    private long page;
    @SerializedName("rows")
    @Expose
    private long rows;
    @SerializedName("feedType")
    @Expose
    private int feedType;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;
    @SerializedName("aliasId")
    @Expose
    private String aliasId;
    @SerializedName("firstActivityStreamId")
    @Expose
    private String firstActivityStreamId;

    // constructor
    public GetActivityStreamRequest(String token, String currentUserId, String timeZone,
                                    String viewedUserId, String viewedPartnerId, long page, long rows,
                                    int feedType, String aliasId, String firstActivityStreamId, long timeStamp) {
        // The constructor's parameter order differs from the field order: aliasId and
        // firstActivityStreamId come before timeStamp, which is last, while the timeStamp field is
        // declared before aliasId. Both ids are Strings, so mixing them up still compiles.
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.viewedUserId = viewedUserId;
        this.viewedPartnerId = viewedPartnerId;
        this.page = page;
        this.rows = rows;
        this.feedType = feedType;
        this.timeStamp = timeStamp;
        this.aliasId = aliasId;
        this.firstActivityStreamId = firstActivityStreamId;
    }

    public String getAliasId() {
        return aliasId;
    }

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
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

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getViewedUserId() {
        return viewedUserId;
    }

    public void setViewedUserId(String viewedUserId) {
        this.viewedUserId = viewedUserId;
    }

    public String getViewedPartnerId() {
        return viewedPartnerId;
    }

    public void setViewedPartnerId(String viewedPartnerId) {
        this.viewedPartnerId = viewedPartnerId;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getRows() {
        return rows;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFirstActivityStreamId() {
        return firstActivityStreamId;
    }

    public void setFirstActivityStreamId(String firstActivityStreamId) {
        this.firstActivityStreamId = firstActivityStreamId;
    }
}
