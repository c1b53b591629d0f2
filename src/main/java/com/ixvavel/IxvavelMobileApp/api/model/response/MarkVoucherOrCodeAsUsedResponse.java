/*
 * Wraps the replies of four voucher or code operations in one class. Each operation has its own
 * JSON result key, but Gson maps all four onto the same nested shape of message, success flag and
 * one-hour age flag. Only keys present in the JSON get filled and the others stay null. A caller
 * should therefore read the getter that matches the call it made and check the result for null
 * before using it.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkVoucherOrCodeAsUsedResponse {

    /**
     * Static nested so that Gson can build it without an outer instance; this one shape serves all
     * four result keys below.
     */
    public static class MarkVoucherOrCodeAsUsed {

        @Expose
        @SerializedName(value = "Message")
        private String message;

        @Expose
        @SerializedName(value = "Succeeded")
        private boolean succeeded;

        /**
         * Bound to the JSON key IsOlderThan1Hour. An absent key leaves it false, the same as a
         * reply that says false.
         */
        @Expose
        @SerializedName(value = "IsOlderThan1Hour")
        private boolean isOlderThan1Hour;

        public String getMessage() {

            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public void setSucceeded(boolean succeeded) {
            this.succeeded = succeeded;
        }

        public boolean isOlderThan1Hour() {
            return isOlderThan1Hour;
        }

        public void setIsOlderThan1Hour(boolean olderThan1Hour) {
            isOlderThan1Hour = olderThan1Hour;
        }
    }

    /**
     * The four fields are independent, so a reply that carries only MarkVoucherAsUsedResult fills
     * this field and leaves the other three null.
     */
    @Expose
    @SerializedName(value = "MarkVoucherAsUsedResult")
    private MarkVoucherOrCodeAsUsed markVoucherAsUsedResult;

    @Expose
    @SerializedName(value = "MarkUserRewardCodeAsUsedResult")
    private MarkVoucherOrCodeAsUsed markUserRewardCodeAsUsedResult;

    @Expose
    @SerializedName(value = "SetRewardVoucherOrCodeViewedOnResult")
    private MarkVoucherOrCodeAsUsed setRewardVoucherOrCodeViewedOnResult;

    @Expose
    @SerializedName(value = "MarkEgcAsClaimedResult")
    private MarkVoucherOrCodeAsUsed markEgcAsClaimedResult;

    public MarkVoucherOrCodeAsUsed getMarkUserRewardCodeAsUsedResult() {
        return markUserRewardCodeAsUsedResult;
    }

    public void setMarkUserRewardCodeAsUsedResult(MarkVoucherOrCodeAsUsed markUserRewardCodeAsUsedResult) {
        this.markUserRewardCodeAsUsedResult = markUserRewardCodeAsUsedResult;
    }

    public MarkVoucherOrCodeAsUsed getMarkVoucherAsUsedResult() {
        return markVoucherAsUsedResult;
    }

    public void setMarkVoucherAsUsedResult(MarkVoucherOrCodeAsUsed markVoucherAsUsedResult) {
        this.markVoucherAsUsedResult = markVoucherAsUsedResult;
    }

    public MarkVoucherOrCodeAsUsed getSetRewardVoucherOrCodeViewedOnResult() {
        return setRewardVoucherOrCodeViewedOnResult;
    }

    public void setSetRewardVoucherOrCodeViewedOnResult(MarkVoucherOrCodeAsUsed setRewardVoucherOrCodeViewedOnResult) {
        this.setRewardVoucherOrCodeViewedOnResult = setRewardVoucherOrCodeViewedOnResult;
    }

    /**
     * Returns null unless the reply held MarkEgcAsClaimedResult.
     */
    public MarkVoucherOrCodeAsUsed getMarkEgcAsClaimedResult() {
        return markEgcAsClaimedResult;
    }

    public void setMarkEgcAsClaimedResult(MarkVoucherOrCodeAsUsed markEgcAsClaimedResult) {
        this.markEgcAsClaimedResult = markEgcAsClaimedResult;
    }
}
