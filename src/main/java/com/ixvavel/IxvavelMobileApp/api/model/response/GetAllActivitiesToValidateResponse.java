/*
 * Gson parses the verification queue into a list of posts. Each entry carries the post's text,
 * photo and amount, its unit type id, the poster's name and photo, and the kind of check it needs.
 * The list is null when the wrapper key is missing, and empty when the server sends an empty
 * array.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Posts waiting for community verification.
 */
public class GetAllActivitiesToValidateResponse {

    /**
     * The post list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetAllActivitiesToValidateResult")
    @Expose
    private List<ActivityToValidate> activitiesToValidate;

    public List<ActivityToValidate> getActivitiesToValidate() {
        return activitiesToValidate;
    }

    /**
     * Static, so Gson can build each list element on its own.
     */
    public static class ActivityToValidate {

        @SerializedName("Id")
        @Expose
        private String id;

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("Description")
        @Expose
        private String description;

        @SerializedName("Photo")
        @Expose
        private String photo;

        /**
         * A primitive, so it is 0 when the key is missing.
         */
        @SerializedName("Amount")
        @Expose
        private long amount;

        /**
         * Unit type id, as in Enums.UnitTypeEnum.
         */
        @SerializedName("UnitType")
        @Expose
        private int unitType;

        /**
         * Number of posts waiting in all; callers page through 1..TotalCount.
         */
        @SerializedName("TotalCount")
        @Expose
        private long totalCount;

        @SerializedName("UserName")
        @Expose
        private String userName;

        @SerializedName("UserProfilePhoto")
        @Expose
        private String userProfilePhoto;

        /**
         * 1 for a photo vote, 2 for a friend check.
         */
        @SerializedName("ValidationOption")
        @Expose
        private int validationOption;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPhoto() {
            return photo;
        }

        public long getAmount() {
            return amount;
        }

        /**
         * Returns 0 when the key is missing.
         */
        public int getUnitType() {
            return unitType;
        }

        /**
         * Stored per item, so callers can read it from any element of the list.
         */
        public long getTotalCount() {
            return totalCount;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserProfilePhoto() {
            return userProfilePhoto;
        }

        /**
         * Returns 0 when the key is missing, a value that matches neither 1 nor 2.
         */
        public int getValidationOption() {
            return validationOption;
        }
    }
}
