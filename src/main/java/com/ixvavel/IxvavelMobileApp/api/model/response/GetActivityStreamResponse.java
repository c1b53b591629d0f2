package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of an activity stream. MarkIxvavelMessageAsReadForUser answers in the same shape under
 * its own "<Endpoint>Result" key.
 */
public class GetActivityStreamResponse {

    @SerializedName("Activities")
    @Expose
    private List<RecentActivities> activities;

    /**
     * Comma-separated ids of the messages shown on this page, e.g. "12,15"; null or empty when
     * none.
     */
    @SerializedName("WCMessageIds")
    @Expose
    private String wCMessageIds;

    public List<RecentActivities> getActivities() {
        return activities;
    }

    public String getwCMessageIds() {
        return wCMessageIds;
    }
}
