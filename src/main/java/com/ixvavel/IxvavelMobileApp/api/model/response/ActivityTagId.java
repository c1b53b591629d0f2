package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One link between an activity and a tag, as sent by the catalogue sync. WCDatabase stores it in
 * ActivityTagTable.
 */
public class ActivityTagId {

    @SerializedName("ActivityId")
    @Expose
    private long activityId;

    @SerializedName("TagId")
    @Expose
    private long tagId;

    public long getActivityId() {
        return activityId;
    }

    public long getTagId() {
        return tagId;
    }
}
