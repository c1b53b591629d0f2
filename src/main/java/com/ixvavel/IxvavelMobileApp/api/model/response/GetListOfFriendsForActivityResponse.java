/*
 * Gson model shared by two friend-list endpoints, each answering under its own wrapper key. Both
 * keys map to lists of the same nested User row, so a caller reads the getter that matches the
 * call it made.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Friends to pick for a post. Only the key of the endpoint that answered is filled; the other list
 * stays null.
 */
public class GetListOfFriendsForActivityResponse {

    @SerializedName("GetListOfFriendsForActivityResult")
    @Expose
    private List<User> friends;

    @SerializedName("GetTaggingFriendsResult")
    @Expose
    private List<User> taggingFriends;

    public List<User> getFriends() {
        return friends;
    }

    public List<User> getTaggingFriends() {
        return taggingFriends;
    }

    /**
     * One friend a user can pick; every field is text and is null when its key is missing.
     */
    public static class User {

        @SerializedName("Id")
        @Expose
        private String id;

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("UserName")
        @Expose
        private String userName;

        @SerializedName("Photo")
        @Expose
        private String photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
