package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of the catalogue sync: the rows that the local database replaces. A list is null when its
 * key is missing.
 */
public class SyncSqliteWithIxvavelDatabaseV34Result {

    /**
     * Key of the server's wrapper object around this payload; the endpoint spells it "Wellcoin".
     * Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "SyncSqliteWithWellcoinDatabaseV34Result";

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

    public void setActivityTagIds(List<ActivityTagId> activityTagIds) {
        this.activityTagIds = activityTagIds;
    }

    public List<Activity> getActivities() {
        return activities;
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public List<UnitType> getUnitTypes() {
        return unitTypes;
    }

    public void setUnitTypes(List<UnitType> unitTypes) {
        this.unitTypes = unitTypes;
    }

    public String getSyncTimeStamp() {
        return syncTimeStamp;
    }

    public void setSyncTimeStamp(String syncTimeStamp) {
        this.syncTimeStamp = syncTimeStamp;
    }

    public boolean isUserMadeClaimWithPhoto() {
        return userMadeClaimWithPhoto;
    }

    public void setUserMadeClaimWithPhoto(boolean userMadeClaimWithPhoto) {
        this.userMadeClaimWithPhoto = userMadeClaimWithPhoto;
    }
}
