/*
 * Gson parses one list of follow entries from the wrapper key. Each entry has getters and setters,
 * so callers can change a parsed entry in place. Gson itself fills the fields by reflection and
 * does not need the setters.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's following, followers or follow requests.
 */
public class GetFollowUsersResponse {

    /**
     * The user list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetFollowUsersV206Result")
    @Expose
    private List<FollowUser> followUsers;

    public List<FollowUser> getFollowUsers() {
        return followUsers;
    }

    /**
     * Static, so Gson can create entries without an outer instance.
     */
    public static class FollowUser {

        @SerializedName("UserId")
        @Expose
        private String userId;

        @SerializedName("UserName")
        @Expose
        private String userName;

        @SerializedName("Photo")
        @Expose
        private String photo;

        /**
         * A primitive, so it is false when the key is missing. The boxed IsPartner in
         * CommentResponse is null in that case.
         */
        @SerializedName("IsPartner")
        @Expose
        private boolean isPartner;

        /**
         * Boxed, so it is null when the key is missing. Unboxing it into an int would then throw a
         * NullPointerException.
         */
        @SerializedName("FollowStatus")
        @Expose
        private Integer followStatus;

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

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public boolean isPartner() {
            return isPartner;
        }

        /**
         * Named setIsPartner, while the getter is isPartner().
         */
        public void setIsPartner(boolean isPartner) {
            this.isPartner = isPartner;
        }

        public Integer getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(Integer followStatus) {
            this.followStatus = followStatus;
        }
    }
}
