/*
 * Gson model of the notifications answer. The wrapper key holds one GetNotificationsForUser object
 * with the wellcoin balance, the total count and the list of NotificationResponse items.
 * getNotification searches only that list, so it cannot find notifications counted in TotalCount
 * but not sent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's notifications and wellcoin balance.
 */
public class GetNotificationsForUserResponse {

    @SerializedName("GetNotificationsForUserV206Result")
    @Expose
    private GetNotificationsForUser getNotificationsForUser;

    public GetNotificationsForUser getGetNotificationsForUser() {
        return getNotificationsForUser;
    }

    public static class GetNotificationsForUser {

        /**
         * Primitive long, so a missing key reads as 0.
         */
        @SerializedName("CurrentWellcoins")
        @Expose
        private long currentWellcoins;

        /**
         * Number of notifications the user has, which may exceed the size of the list sent.
         */
        @SerializedName("TotalCount")
        @Expose
        private long totalCount;

        @SerializedName("NotificationResponseList")
        @Expose
        private List<NotificationResponse> notificationResponseList;

        public long getCurrentWellcoins() {
            return currentWellcoins;
        }

        public long getTotalCount() {
            return totalCount;
        }

        /**
         * The only setter here; it changes the count alone and leaves the list untouched.
         */
        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public List<NotificationResponse> getNotificationResponseList() {
            return notificationResponseList;
        }

        /**
         * Returns the listed notification with this id, or null when there is none.
         */
        public NotificationResponse getNotification(String notificationId) {
            // A null list gives null, the same as an empty one. Items with a null id are skipped,
            // so a null notificationId never matches. When ids repeat, the first match in list
            // order is returned.
            if (notificationResponseList != null) {
                for (NotificationResponse notification : notificationResponseList) {
                    if (notification.getId() != null && notification.getId().equals(notificationId)) {
                        return notification;
                    }
                }
            }
            return null;
        }
    }
}
