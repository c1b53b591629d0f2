/*
 * Request body for changing the text of one existing comment. It names the comment by id, the
 * acting user, the replacement text and a time stamp, and Gson maps each field to its annotated
 * key.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditCommentTextRequest {
    // variables
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("commentId")
    @Expose
    private String commentId;
    /**
     * Carries the full replacement text; null or empty values pass through unchanged, since
     * nothing here checks them.
     */
    @SerializedName("newCommentText")
    @Expose
    private String newCommentText;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    // constructor
    public EditCommentTextRequest(String token, String currentUserId, String commentId, String newCommentText,
                                  long timeStamp) {
        // commentId and newCommentText are adjacent String parameters, so swapping them still
        // compiles and would send the id as the text.
        this.token = token;
        this.currentUserId = currentUserId;
        this.commentId = commentId;
        this.newCommentText = newCommentText;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getNewCommentText() {
        return newCommentText;
    }

    public void setNewCommentText(String newCommentText) {
        this.newCommentText = newCommentText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
