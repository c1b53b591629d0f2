/*
 * Holds the server's reply to an activity validation as read by Gson. The top-level object may
 * carry a ValidateActivityByPhotoResult key or a ValidateActivityByFriendResult key, and each maps
 * to the nested ValidateActivityResponse. A Gson built to exclude unannotated fields, as
 * GsonRequest's is, reads only fields marked @Expose, so a new field needs both annotations. A key
 * missing from the JSON leaves its field at the Java default.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implementation of the ValidateActivityByPhoto response.
 */
public class ValidateActivityByPhotoResponse {

    /**
     * Filled only when the JSON has the photo key and null otherwise, so callers check which of
     * the two results arrived.
     */
    @Expose
    @SerializedName("ValidateActivityByPhotoResult")
    private ValidateActivityResponse validateActivityByPhotoResult;

    /**
     * Filled from the friend key under the same wrapper, and null when the reply carries only the
     * photo result.
     */
    @Expose
    @SerializedName("ValidateActivityByFriendResult")
    private ValidateActivityResponse validateActivityByFriendResult;

    public ValidateActivityResponse getValidateActivityByPhotoResult() {
        return validateActivityByPhotoResult;
    }

    public void setValidateActivityByPhotoResult(ValidateActivityResponse validateActivityByPhotoResult) {
        this.validateActivityByPhotoResult = validateActivityByPhotoResult;
    }

    public ValidateActivityResponse getValidateActivityByFriendResult() {
        return validateActivityByFriendResult;
    }

    public void setValidateActivityByFriendResult(ValidateActivityResponse validateActivityByFriendResult) {
        this.validateActivityByFriendResult = validateActivityByFriendResult;
    }

    /**
     * Static, so Gson can build it without an outer instance, and both results share this shape.
     * Primitive fields read as false or 0 when their key is absent, so a missing flag cannot be
     * told apart from an explicit false.
     */
    public static class ValidateActivityResponse {
        @Expose
        @SerializedName("AlreadyValidated")
        private boolean alreadyValidated;

        @Expose
        @SerializedName("CurrentUserWellcoins")
        private long currentUserWellcoins;

        /**
         * Unlike the other flags this is a boxed Boolean, so an absent key leaves it null and
         * getIsActivityDeleted can return null. Unbox it only after a null check.
         */
        @Expose
        @SerializedName("IsActivityDeleted")
        private Boolean isActivityDeleted;

        @Expose
        @SerializedName("Result")
        private boolean result;

        @Expose
        @SerializedName("TotalUserWellcoins")
        private long totalUserWellcoins;

        @Expose
        @SerializedName("Username")
        private String username;

        /**
         * Kept as text, not a number, so parse it before any arithmetic and expect null when the
         * key is missing.
         */
        @Expose
        @SerializedName("WellcoinsEarned")
        private String wellcoinsEarned;

        @Expose
        @SerializedName("WellcoinsEarnedForValidation")
        private String wellcoinsEarnedForValidation;

        public boolean isAlreadyValidated() {
            return alreadyValidated;
        }

        public void setAlreadyValidated(boolean alreadyValidated) {
            this.alreadyValidated = alreadyValidated;
        }

        public long getCurrentUserWellcoins() {
            return currentUserWellcoins;
        }

        public void setCurrentUserWellcoins(long currentUserWellcoins) {
            this.currentUserWellcoins = currentUserWellcoins;
        }

        public Boolean getIsActivityDeleted() {
            return isActivityDeleted;
        }

        public void setIsActivityDeleted(Boolean isActivityDeleted) {
            this.isActivityDeleted = isActivityDeleted;
        }

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        public long getTotalUserWellcoins() {
            return totalUserWellcoins;
        }

        public void setTotalUserWellcoins(long totalUserWellcoins) {
            this.totalUserWellcoins = totalUserWellcoins;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getWellcoinsEarned() {
            return wellcoinsEarned;
        }

        public void setWellcoinsEarned(String wellcoinsEarned) {
            this.wellcoinsEarned = wellcoinsEarned;
        }

        public String getWellcoinsEarnedForValidation() {
            return wellcoinsEarnedForValidation;
        }

        public void setWellcoinsEarnedForValidation(String wellcoinsEarnedForValidation) {
            this.wellcoinsEarnedForValidation = wellcoinsEarnedForValidation;
        }

    }
}
