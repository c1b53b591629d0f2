/*
 * Gson model whose wrapper key holds an array that is parsed into TopActivity rows. Each row pairs
 * an activity id and name with the wellcoins earned from it.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's top activities by wellcoins earned.
 */
public class GetTopActivitiesForUserResponse {

    /**
     * The activity list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetTopActivitiesForUserResult")
    @Expose
    private List<TopActivity> topActivities;

    public List<TopActivity> getTopActivities() {
        return topActivities;
    }

    /**
     * One row of the list. The rows keep the order the server sent, since nothing here sorts them.
     */
    public static class TopActivity {

        @SerializedName("ActivityId")
        @Expose
        private String activityId;

        @SerializedName("ActivityName")
        @Expose
        private String activityName;

        /**
         * Primitive long, so a missing key reads as 0.
         */
        @SerializedName("WellcoinsEarned")
        @Expose
        private long wellcoinsEarned;

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public long getWellcoinsEarned() {
            return wellcoinsEarned;
        }
    }
}
