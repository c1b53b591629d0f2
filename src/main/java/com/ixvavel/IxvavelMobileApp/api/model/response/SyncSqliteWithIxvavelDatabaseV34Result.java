package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of the catalogue sync: the rows that the local database replaces. A list is null when its
 * key is missing.
 */
public class SyncSqliteWithIxvavelDatabaseV34Result {

    @SerializedName("ActivityTagIds")
    @Expose
    private List<ActivityTagId> activityTagIds;

    @SerializedName("Activities")
    @Expose
    private List<Activity> activities;

    @SerializedName("Tags")
    @Expose
    private List<Tag> tags;

    @SerializedName("UnitTypes")
    @Expose
    private List<UnitType> unitTypes;

    /**
     * Time of this sync as text with "/" separators; callers store it for the next sync.
     */
    @SerializedName("SyncTimeStamp")
    @Expose
    private String syncTimeStamp;

    @SerializedName("UserMadeClaimWithPhoto")
    @Expose
    private boolean userMadeClaimWithPhoto;

    public List<ActivityTagId> getActivityTagIds() {
        return activityTagIds;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<UnitType> getUnitTypes() {
        return unitTypes;
    }

    public String getSyncTimeStamp() {
        return syncTimeStamp;
    }

    public boolean isUserMadeClaimWithPhoto() {
        return userMadeClaimWithPhoto;
    }
}
