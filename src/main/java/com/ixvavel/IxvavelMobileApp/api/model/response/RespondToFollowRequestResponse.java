/*
 * Gson model for the reply to a follow-request response. It holds a success flag, whether the
 * current user is now followed, and long counts of followers, pending requests and wellcoins.
 * Values pass through plain accessors and are neither derived nor checked against each other here.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespondToFollowRequestResponse {

    /**
     * Only a constant here; nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "RespondToFollowRequestResult";

    /**
     * The counters are long and default to 0 when their key is missing, so 0 may mean "not sent".
     */
    @SerializedName("CurrentUserWellcoins")
    @Expose
    private long currentUserWellcoins;
    /**
     * The field keeps the "is" prefix while the getter drops it. Gson binds by field and
     * annotation, so the accessor names are free to change.
     */
    @SerializedName("IsFollowedByCurrentUser")
    @Expose
    private boolean isFollowedByCurrentUser;
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;
    @SerializedName("TotalFollowers")
    @Expose
    private long totalFollowers;
    @SerializedName("TotalRequests")
    @Expose
    private long totalRequests;
    @SerializedName("TotalUserWellcoins")
    @Expose
    private long totalUserWellcoins;

    public long getCurrentUserWellcoins() {
        return currentUserWellcoins;
    }

    public void setCurrentUserWellcoins(long currentUserWellcoins) {
        this.currentUserWellcoins = currentUserWellcoins;
    }

    public boolean isFollowedByCurrentUser() {
        return isFollowedByCurrentUser;
    }

    public void setIsFollowedByCurrentUser(boolean isFollowedByCurrentUser) {
        this.isFollowedByCurrentUser = isFollowedByCurrentUser;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public long getTotalFollowers() {
        return totalFollowers;
    }

    public void setTotalFollowers(long totalFollowers) {
        this.totalFollowers = totalFollowers;
    }

    public long getTotalRequests() {
        return totalRequests;
    }

    public void setTotalRequests(long totalRequests) {
        this.totalRequests = totalRequests;
    }

    public long getTotalUserWellcoins() {
        return totalUserWellcoins;
    }

    public void setTotalUserWellcoins(long totalUserWellcoins) {
        this.totalUserWellcoins = totalUserWellcoins;
    }
}
