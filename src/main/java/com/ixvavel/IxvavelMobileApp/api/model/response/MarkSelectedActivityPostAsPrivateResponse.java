/*
 * Carries the reply to marking an activity post private, mapped by Gson from the JSON keys named
 * in each @SerializedName. Besides the Succeeded flag, it reports several separate conditions as
 * booleans and two coin totals as longs. No field is derived from another in this class, so
 * callers read whichever flags apply to them. Keys missing from the reply leave the booleans false
 * and the totals 0.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkSelectedActivityPostAsPrivateResponse {

    /**
     * Key name string for this result, held apart from the field mappings, which each use their
     * own annotation.
     */
    public static String SERIALIZED_NAME = "MarkSelectedActivityPostAsPrivateResult";

    /**
     * Stored as a long so that counts beyond the int range still map. An absent key reads as 0,
     * the same as a real zero balance.
     */
    @SerializedName(value = "CurrentUserWellcoins")
    @Expose
    private long currentUserWellcoins;

    @SerializedName(value = "HasCancelValidationFailed")
    @Expose
    private boolean hasCancelValidationFailed;

    @SerializedName(value = "HasRewardBeenPurchased")
    @Expose
    private boolean hasRewardBeenPurchased;

    @SerializedName(value = "IsOlderThanToday")
    @Expose
    private boolean isOlderThanToday;

    @SerializedName(value = "IsRewardSubmitted")
    @Expose
    private boolean isRewardSubmitted;

    /**
     * Read alongside the other flags; this class neither derives this value from them nor checks
     * them against each other.
     */
    @SerializedName(value = "Succeeded")
    @Expose
    private boolean succeeded;

    /**
     * Kept separate from CurrentUserWellcoins; the class does not compute one total from the
     * other.
     */
    @SerializedName(value = "TotalUserWellcoins")
    @Expose
    private long totalUserWellcoins;

    @SerializedName(value = "UserHasNoRights")
    @Expose
    private boolean userHasNoRights;

    public long getCurrentUserWellcoins() {
        return currentUserWellcoins;
    }

    public void setCurrentUserWellcoins(long currentUserWellcoins) {
        this.currentUserWellcoins = currentUserWellcoins;
    }

    public boolean isHasCancelValidationFailed() {
        return hasCancelValidationFailed;
    }

    public void setHasCancelValidationFailed(boolean hasCancelValidationFailed) {
        this.hasCancelValidationFailed = hasCancelValidationFailed;
    }

    public boolean isHasRewardBeenPurchased() {
        return hasRewardBeenPurchased;
    }

    public void setHasRewardBeenPurchased(boolean hasRewardBeenPurchased) {
        this.hasRewardBeenPurchased = hasRewardBeenPurchased;
    }

    public boolean isOlderThanToday() {
        return isOlderThanToday;
    }

    public void setOlderThanToday(boolean olderThanToday) {
        isOlderThanToday = olderThanToday;
    }

    public boolean isRewardSubmitted() {
        return isRewardSubmitted;
    }

    public void setRewardSubmitted(boolean rewardSubmitted) {
        isRewardSubmitted = rewardSubmitted;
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

    public boolean isUserHasNoRights() {
        return userHasNoRights;
    }

    public void setUserHasNoRights(boolean userHasNoRights) {
        this.userHasNoRights = userHasNoRights;
    }
}
