/*
 * Request body for editing an existing post, identified by activity id, with the new description
 * text, the acting user and a time stamp. Although the class speaks of a post, the key sent for
 * the target is "selectedActivityId". That is the same key the deleted-activity check uses.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditPostRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("selectedActivityId")
    @Expose
    private String selectedActivityId;
    /**
     * The description is sent whole under "descriptionText"; this class never trims or validates
     * it.
     */
    @SerializedName("descriptionText")
    @Expose
    private String descriptionText;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Four String parameters precede the long, so selectedActivityId and descriptionText can be
     * swapped without a compile error.
     */
    public EditPostRequest(String token, String currentUserId, String selectedActivityId, String descriptionText,
                           long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.selectedActivityId = selectedActivityId;
        this.descriptionText = descriptionText;
        this.timeStamp = timeStamp;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getSelectedActivityId() {
        return selectedActivityId;
    }

    public void setSelectedActivityId(String selectedActivityId) {
        this.selectedActivityId = selectedActivityId;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
