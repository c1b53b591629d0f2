/*
 * Gson model for the reply to a reward purchase. Each field is filled from the JSON key named in
 * its annotation and read back through plain getters and setters, with no logic between them.
 * Outcome flags (a success flag plus several failure reasons) sit beside long counters for
 * wellcoins and rewards. A key missing from the JSON leaves its field at the Java default, false
 * or 0, which reads the same as an explicit false or zero.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseRewardResponse {

    /**
     * Only a constant here; nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "PurchaseRewardV6Result";

    /**
     * Each failure reason is its own boolean, so several can be true at once, and none is checked
     * against succeeded here.
     */
    @SerializedName("NumberAvailableExceeded")
    @Expose
    private boolean numberAvailableExceeded;
    /**
     * Wellcoin amounts and counts are long, so values beyond the int range deserialize without
     * overflow.
     */
    @SerializedName("CurrentUserWellcoins")
    @Expose
    private long currentUserWellcoins;
    @SerializedName("NumberOfUserRewards")
    @Expose
    private long numberOfUserRewards;
    @SerializedName("WellcoinsSpent")
    @Expose
    private long wellcoinsSpent;
    @SerializedName("NoMoreCodes")
    @Expose
    private boolean noMoreCodes;
    @SerializedName("TotalUserWellcoins")
    @Expose
    private long totalUserWellcoins;
    @SerializedName("NoEnoughWellcoins")
    @Expose
    private boolean noEnoughWellcoins;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;
    /**
     * The JSON key comes from the annotation, not the field name, so the field and its accessors
     * can be renamed without changing parsing; editing the key string breaks it.
     */
    @SerializedName("IsNumberOfClaimsPerMonthExceeded")
    @Expose
    private boolean isNumberOfClaimsPerMonthExceeded;

    public long getCurrentUserWellcoins() {
        return currentUserWellcoins;
    }

    public void setCurrentUserWellcoins(long currentUserWellcoins) {
        this.currentUserWellcoins = currentUserWellcoins;
    }

    public boolean isNumberOfClaimsPerMonthExceeded() {
        return isNumberOfClaimsPerMonthExceeded;
    }

    public void setIsNumberOfClaimsPerMonthExceeded(boolean isNumberOfClaimsPerMonthExceeded) {
        this.isNumberOfClaimsPerMonthExceeded = isNumberOfClaimsPerMonthExceeded;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNoEnoughWellcoins() {
        return noEnoughWellcoins;
    }

    public void setNoEnoughWellcoins(boolean noEnoughWellcoins) {
        this.noEnoughWellcoins = noEnoughWellcoins;
    }

    public boolean isNoMoreCodes() {
        return noMoreCodes;
    }

    public void setNoMoreCodes(boolean noMoreCodes) {
        this.noMoreCodes = noMoreCodes;
    }

    public boolean isNumberAvailableExceeded() {
        return numberAvailableExceeded;
    }

    public void setNumberAvailableExceeded(boolean numberAvailableExceeded) {
        this.numberAvailableExceeded = numberAvailableExceeded;
    }

    public long getNumberOfUserRewards() {
        return numberOfUserRewards;
    }

    public void setNumberOfUserRewards(long numberOfUserRewards) {
        this.numberOfUserRewards = numberOfUserRewards;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public long getTotalUserWellcoins() {
        return totalUserWellcoins;
    }

    public void setTotalUserWellcoins(long totalUserWellcoins) {
        this.totalUserWellcoins = totalUserWellcoins;
    }

    public long getWellcoinsSpent() {
        return wellcoinsSpent;
    }

    public void setWellcoinsSpent(long wellcoinsSpent) {
        this.wellcoinsSpent = wellcoinsSpent;
    }
}
