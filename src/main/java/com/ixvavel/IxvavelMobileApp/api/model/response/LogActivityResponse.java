/*
 * Maps the reply to logging activities: an overall success flag and message, a wellcoins total, a
 * flag for a server error across all activities, and a list of per-activity results. Each
 * ActivityItems entry reports whether that activity was logged, whether its interval limit was
 * hit, and its own wellcoins and message. The top-level total is read from its own key; nothing
 * here sums the items.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogActivityResponse {
    /**
     * Outer result key name; nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "LogActivityResult";
    @SerializedName("ActivityItems")
    @Expose
    private List<ActivityItems> activityItems;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Primitive booleans: a missing Succeeded reads as false, and a missing
     * ServerErrorForAllActivities also reads as false.
     */
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;
    /**
     * Read directly from WellcoinsEarned and not computed from activityItems, so the two can
     * disagree if the server sends inconsistent values.
     */
    @SerializedName("WellcoinsEarned")
    @Expose
    private long wellcoinsEarned;
    @SerializedName("ServerErrorForAllActivities")
    @Expose
    private boolean serverErrorForAllActivities;

    public List<ActivityItems> getActivityItems() {
        return activityItems;
    }

    public void setActivityItems(List<ActivityItems> activityItems) {
        this.activityItems = activityItems;
    }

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

    public long getWellcoinsEarned() {
        return wellcoinsEarned;
    }

    public void setWellcoinsEarned(long wellcoinsEarned) {
        this.wellcoinsEarned = wellcoinsEarned;
    }

    public boolean isServerErrorForAllActivities() {
        return serverErrorForAllActivities;
    }

    public void setServerErrorForAllActivities(boolean serverErrorForAllActivities) {
        this.serverErrorForAllActivities = serverErrorForAllActivities;
    }

    /**
     * Non-static inner class, so each item refers to an enclosing LogActivityResponse. Unlike the
     * voucher type, it is not Serializable.
     */
    public class ActivityItems {
        @SerializedName("ActivityId")
        @Expose
        private String activityId;
        @SerializedName("ActivityName")
        @Expose
        private String activityName;
        /**
         * The key string must match the server's spelling exactly; any change here leaves the
         * field false.
         */
        @SerializedName("LimitPerIntervalExcedeed")
        @Expose
        private boolean limitPerIntervalExcedeed;
        @SerializedName("Message")
        @Expose
        private String message;
        @SerializedName("WasLogged")
        @Expose
        private boolean wasLogged;
        @SerializedName("WellcoinsEarned")
        @Expose
        private long wellcoinsEarned;

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isWasLogged() {
            return wasLogged;
        }

        public void setWasLogged(boolean wasLogged) {
            this.wasLogged = wasLogged;
        }

        public long getWellcoinsEarned() {
            return wellcoinsEarned;
        }

        public void setWellcoinsEarned(long wellcoinsEarned) {
            this.wellcoinsEarned = wellcoinsEarned;
        }

        public boolean isLimitPerIntervalExcedeed() {
            return limitPerIntervalExcedeed;
        }

        public void setLimitPerIntervalExcedeed(boolean limitPerIntervalExcedeed) {
            this.limitPerIntervalExcedeed = limitPerIntervalExcedeed;
        }
    }
}
