/*
 * Maps the find-friends reply, which has a flag for a linked Facebook account, a total count and a
 * list of users to follow. The count comes from TotalCount and is stored apart from the Users
 * list; nothing here ties it to the list's size. Each FollowUser uses boxed types for its status
 * and partner flag, so those can stay null.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUsersToFollowResponse {
    /**
     * Names the outer result key; no code in this class reads it.
     */
    public static final String SERIALIZED_NAME = "GetFindFriendsV206Result";

    @SerializedName("IsConnectedToFacebook")
    @Expose
    private boolean isConnectedToFacebook;

    @SerializedName("TotalCount")
    @Expose
    private long count;

    @SerializedName("Users")
    @Expose
    private List<FollowUser> users;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isConnectedToFacebook() {
        return isConnectedToFacebook;
    }

    /**
     * The setter name differs from the is-prefixed getter; Gson ignores both and writes the field
     * directly.
     */
    public void setIsConnectedToFacebook(boolean isConnectedToFacebook) {
        this.isConnectedToFacebook = isConnectedToFacebook;
    }

    public List<FollowUser> getUsers() {
        return users;
    }

    public void setUsers(List<FollowUser> users) {
        this.users = users;
    }

    public static class FollowUser {
        /**
         * Boxed Integer and Boolean keep a missing key as null rather than 0 or false. Unboxing
         * either getter's result without a null check throws NullPointerException.
         */
        @SerializedName("FollowStatus")
        @Expose
        private Integer followStatus;
        @SerializedName("IsPartner")
        @Expose
        private Boolean isPartner;
        @SerializedName("Photo")
        @Expose
        private String photo;
        @SerializedName("UserId")
        @Expose
        private String userId;
        @SerializedName("UserName")
        @Expose
        private String userName;

        public Integer getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(Integer followStatus) {
            this.followStatus = followStatus;
        }

        public Boolean getIsPartner() {
            return isPartner;
        }

        public void setIsPartner(Boolean isPartner) {
            this.isPartner = isPartner;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
