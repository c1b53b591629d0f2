package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Comments of one post from GetCommentsForPost.
 */
public class ActivityDetailsCommentResponse {

    /**
     * The comment list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetCommentsForPostResult")
    @Expose
    private List<CommentResponse> comments;

    public List<CommentResponse> getComments() {
        return comments;
    }
}
