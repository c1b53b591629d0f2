package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One activity tag (category) from the catalogue sync. WCDatabase stores it in TagTable, keyed by
 * its id.
 */
public class Tag {

    @SerializedName("Id")
    @Expose
    private long id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("DailyLimit")
    @Expose
    private long dailyLimit;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDailyLimit() {
        return dailyLimit;
    }
}
