/*
 * Gson model of the like-details answer. The outer object holds only the wrapper key, whose array
 * becomes a list of UserLikeResponse rows, one per user who liked the post. Each row is filled
 * only by parsing and has getters but no setters.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Users who liked a post.
 */
public class GetLikeDetailsResponse {

    /**
     * The user list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetLikeDetailsResult")
    @Expose
    private List<UserLikeResponse> getLikeDetailsResult;

    /**
     * Null when the wrapper key is missing from the answer; an empty JSON array gives an empty
     * list instead.
     */
    public List<UserLikeResponse> getGetLikeDetailsResult() {
        return getLikeDetailsResult;
    }

    public static class UserLikeResponse {

        @SerializedName("UserId")
        @Expose
        private String userId;

        @SerializedName("FirstName")
        @Expose
        private String firstName;

        @SerializedName("LastName")
        @Expose
        private String lastName;

        @SerializedName("UserName")
        @Expose
        private String userName;

        @SerializedName("UserPhoto")
        @Expose
        private String userPhoto;

        /**
         * Boxed, so a missing key reads as null rather than false; a caller that unboxes it
         * without a null check throws NullPointerException.
         */
        @SerializedName("IsPartner")
        @Expose
        private Boolean isPartner;

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public Boolean getIsPartner() {
            return isPartner;
        }
    }
}
