package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveNotificationResponse {

    /**
     * The whole result is one boolean; a missing key reads as false.
     */
    @SerializedName("RemoveNotificationResult")
    @Expose
    private boolean removed;

    public boolean isRemoved() {
        return removed;
    }
}
