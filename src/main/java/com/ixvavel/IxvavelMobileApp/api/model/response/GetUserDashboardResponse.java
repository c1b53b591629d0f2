/*
 * Holds the user's dashboard figures as Gson reads them from a JSON object whose keys match the
 * @SerializedName values. The object has several long counters, a profile photo string and a
 * per-category list. Each field is filled on its own, so a missing number stays 0 and a missing
 * photo or list stays null. The nested category type pairs a name with a count and is reached only
 * through the list getter.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserDashboardResponse {
    /**
     * Key of the outer result wrapper; nothing in this class reads it, so code that unwraps the
     * server reply must use it itself.
     */
    public static final String SERIALIZED_NAME = "GetUserDashboardResult";

    @SerializedName("ActivitiesLogged")
    @Expose
    private long activitiesLogged;

    @SerializedName("CurrentWellcoins")
    @Expose
    private long currentWellcoins;

    @SerializedName("ProfilePhoto")
    @Expose
    private String profilePhoto;

    @SerializedName("TotalWellcoins")
    @Expose
    private long totalWellcoins;

    @SerializedName("WellcoinsEarnedThisWeek")
    @Expose
    private long wellcoinsEarnedThisWeek;

    /**
     * Null, not empty, when the JSON has no WellcoinsInEachCategory key, so callers that iterate
     * it need a null check first.
     */
    @SerializedName("WellcoinsInEachCategory")
    @Expose
    private List<WellcoinsInEachCategory> wellcoinsInEachCategoryList;




    public long getActivitiesLogged() {
        return activitiesLogged;
    }

    public void setActivitiesLogged(long activitiesLogged) {
        this.activitiesLogged = activitiesLogged;
    }

    public long getCurrentWellcoins() {
        return currentWellcoins;
    }

    public void setCurrentWellcoins(long currentWellcoins) {
        this.currentWellcoins = currentWellcoins;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public long getTotalWellcoins() {
        return totalWellcoins;
    }

    public void setTotalWellcoins(long totalWellcoins) {
        this.totalWellcoins = totalWellcoins;
    }

    public long getWellcoinsEarnedThisWeek() {
        return wellcoinsEarnedThisWeek;
    }

    public void setWellcoinsEarnedThisWeek(long wellcoinsEarnedThisWeek) {
        this.wellcoinsEarnedThisWeek = wellcoinsEarnedThisWeek;
    }

    public List<WellcoinsInEachCategory> getWellcoinsInEachCategoryList() {
        return wellcoinsInEachCategoryList;
    }

    public void setWellcoinsInEachCategoryList(List<WellcoinsInEachCategory> wellcoinsInEachCategoryList) {
        this.wellcoinsInEachCategoryList = wellcoinsInEachCategoryList;
    }

    /**
     * Static nested, so Gson can build it without an enclosing dashboard instance. It has no
     * no-argument constructor, so when Gson creates it the two-argument constructor is not run and
     * the fields come only from the JSON.
     */
    public static class WellcoinsInEachCategory{
        @SerializedName("CategoryName")
        @Expose
        private String categoryName;
        @SerializedName("NumberOfWellcoins")
        @Expose
        private long numberOfWellcoins;

        public WellcoinsInEachCategory(String categoryName, long numberOfWellcoins) {
            this.categoryName = categoryName;
            this.numberOfWellcoins = numberOfWellcoins;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public long getNumberOfWellcoins() {
            return numberOfWellcoins;
        }

        public void setNumberOfWellcoins(long numberOfWellcoins) {
            this.numberOfWellcoins = numberOfWellcoins;
        }
    }
}
