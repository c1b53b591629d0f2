package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post with its comments, from GetSelectedActivityDetails. Callers also build one from a post
 * they already have.
 */
public class GetActivityStreamPostDetailsResponse {

    @SerializedName("PostDetails")
    @Expose
    private ActivityResult postDetails;

    @SerializedName("Comments")
    @Expose
    private List<CommentResponse> comments;

    public ActivityResult getPostDetails() {
        return postDetails;
    }

    public void setPostDetails(ActivityResult postDetails) {
        this.postDetails = postDetails;
    }

    public List<CommentResponse> getComments() {
        return comments;
    }

    public void setComments(List<CommentResponse> comments) {
        this.comments = comments;
    }
}
