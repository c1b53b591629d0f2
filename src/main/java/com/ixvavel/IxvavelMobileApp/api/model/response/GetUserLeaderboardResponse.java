/*
 * Maps the leaderboard reply, whose GetUserLeaderboardResult key holds a JSON array, onto a list
 * of per-user entries. Each entry has identity strings, two booleans for follow and partner
 * status, and a wellcoin total. The list keeps the order in which Gson reads the array, and
 * nothing here sorts or ranks it.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserLeaderboardResponse {

    /**
     * This class has no SERIALIZED_NAME constant; the result key is bound directly to the list
     * field, so the reply object itself maps onto this class.
     */
    @SerializedName("GetUserLeaderboardResult")
    @Expose
    private List<LeaderboardUserResult> userLeaderboardList;

    public List<LeaderboardUserResult> getUserLeaderboardList() {
        return userLeaderboardList;
    }

    public void setUserLeaderboardList(List<LeaderboardUserResult> userLeaderboardList) {
        this.userLeaderboardList = userLeaderboardList;
    }

    public static class LeaderboardUserResult{
        @SerializedName("Id")
        @Expose
        private String id;
        /**
         * Primitive booleans default to false when their key is missing, so an absent flag reads
         * the same as an explicit false.
         */
        @SerializedName("IsFollowedByCurrentUser")
        @Expose
        private boolean isFollowedByCurrentUser;
        @SerializedName("IsPartner")
        @Expose
        private boolean isPartner;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Photo")
        @Expose
        private String photo;
        @SerializedName("TotalWellcoins")
        @Expose
        private long totalWellcoins;
        @SerializedName("UserName")
        @Expose
        private String userName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isFollowedByCurrentUser() {
            return isFollowedByCurrentUser;
        }

        /**
         * Gson sets fields directly by reflection, so these setters are not called during parsing.
         */
        public void setFollowedByCurrentUser(boolean followedByCurrentUser) {
            isFollowedByCurrentUser = followedByCurrentUser;
        }

        public boolean isPartner() {
            return isPartner;
        }

        public void setPartner(boolean partner) {
            isPartner = partner;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public long getTotalWellcoins() {
            return totalWellcoins;
        }

        public void setTotalWellcoins(long totalWellcoins) {
            this.totalWellcoins = totalWellcoins;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
