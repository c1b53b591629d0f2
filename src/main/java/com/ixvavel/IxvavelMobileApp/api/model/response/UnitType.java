package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One unit type from the catalogue sync. WCDatabase stores it in UnitTypeTable, keyed by its id.
 */
public class UnitType {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Type")
    @Expose
    private String type;

    @SerializedName("MaxValueAllowed")
    @Expose
    private long maxValueAllowed;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getMaxValueAllowed() {
        return maxValueAllowed;
    }
}
