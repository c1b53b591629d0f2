/*
 * Carries a reward's available versions: color and size options as id/name pairs, a count, and a
 * list of correspondents that each hold a color, a size and an id as strings. Gson fills every
 * field from the annotated JSON keys, and the setters let the object be built by hand as well.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRewardVersionsResponse {
    /**
     * Outer JSON key for this result; no annotation in this class uses it.
     */
    public static final String SERIALIZED_NAME = "GetAvailableRewardVersions_V_2_9Result";

    /**
     * The JSON key is spelled "Correspondents" while the field and type use "Corespondant"; the
     * annotation, not the field name, decides the mapping, so renaming the field keeps
     * deserialization intact.
     */
    @SerializedName("AvailableVersionsCorrespondents")
    @Expose
    private List<VersionCorespondant> availableVersionsCorespondants;

    /**
     * Primitive, so an absent key leaves it at 0 rather than null.
     */
    @SerializedName("NumberOfAvailableRewardVersions")
    @Expose
    private long numberOfAvailableRewardVersions;

    @SerializedName("VersionsColorList")
    @Expose
    private List<GetIdAndNameRequest> versionsColorList;

    @SerializedName("VersionsSizeList")
    @Expose
    private List<GetIdAndNameRequest> versionsSizeList;

    public List<VersionCorespondant> getAvailableVersionsCorespondants() {
        return availableVersionsCorespondants;
    }

    public void setAvailableVersionsCorespondants(List<VersionCorespondant> availableVersionsCorespondants) {
        this.availableVersionsCorespondants = availableVersionsCorespondants;
    }

    public long getNumberOfAvailableRewardVersions() {
        return numberOfAvailableRewardVersions;
    }

    public void setNumberOfAvailableRewardVersions(long numberOfAvailableRewardVersions) {
        this.numberOfAvailableRewardVersions = numberOfAvailableRewardVersions;
    }

    public List<GetIdAndNameRequest> getVersionsColorList() {
        return versionsColorList;
    }

    public void setVersionsColorList(List<GetIdAndNameRequest> versionsColorList) {
        this.versionsColorList = versionsColorList;
    }

    public List<GetIdAndNameRequest> getVersionsSizeList() {
        return versionsSizeList;
    }

    public void setVersionsSizeList(List<GetIdAndNameRequest> versionsSizeList) {
        this.versionsSizeList = versionsSizeList;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing response object; each row
     * keeps color, size and id as plain strings with no parsing.
     */
    public class VersionCorespondant {

        @SerializedName("Color")
        @Expose
        private String color;

        @SerializedName("Id")
        @Expose
        private String id;

        @SerializedName("Size")
        @Expose
        private String size;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
