/*
 * Gson model whose single boolean is the whole reply to removing all notifications, read from the
 * RemoveAllNotificationResult key. A missing key reads as false, the same as a reported failure.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveAllNotificationResponse {

    @SerializedName("RemoveAllNotificationResult")
    @Expose
    private boolean allNotificationsRemoved;

    public boolean isAllNotificationsRemoved() {
        return allNotificationsRemoved;
    }

    public void setAllNotificationsRemoved(boolean allNotificationsRemoved) {
        this.allNotificationsRemoved = allNotificationsRemoved;
    }
}
