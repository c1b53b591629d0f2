package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment on a post.
 */
public class CommentResponse {

    @SerializedName("CommentId")
    @Expose
    private String commentId;

    /**
     * May hold HTML links; callers render it as HTML when it contains "<a".
     */
    @SerializedName("CommentText")
    @Expose
    private String commentText;

    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("UserDisplayName")
    @Expose
    private String userDisplayName;

    @SerializedName("UserPhoto")
    @Expose
    private String userPhoto;

    /**
     * True when the author is a partner. Boxed, so it is null when the key is missing.
     */
    @SerializedName("IsPartner")
    @Expose
    private Boolean isPartner;

    /**
     * Time in the "/Date(<millis>+<offset>)/" form, e.g. "/Date(1500000000000+0200)/".
     */
    @SerializedName("TimeStamp")
    @Expose
    private String timeStamp;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public Boolean getIsPartner() {
        return isPartner;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
