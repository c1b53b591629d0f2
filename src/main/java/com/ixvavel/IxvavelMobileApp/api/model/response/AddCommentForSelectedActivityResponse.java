/*
 * Unwraps a response whose single key holds a CommentResponse. Gson reads that object into
 * comment, which stays null if the key is missing.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentForSelectedActivityResponse {

    @SerializedName("AddCommentForSelectedActivityV3Result")
    @Expose
    private CommentResponse comment;

    public CommentResponse getComment() {
        return comment;
    }

    public void setComment(CommentResponse comment) {
        this.comment = comment;
    }

}
