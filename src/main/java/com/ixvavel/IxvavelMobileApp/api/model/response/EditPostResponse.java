package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of editing a post description or a comment; it also answers EditCommentText under
 * "EditCommentTextResult". Message holds the saved text on success.
 */
public class EditPostResponse {

    /**
     * False when the key is missing, the same as a reported failure.
     */
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;

    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSucceeded() {
        return succeeded;
    }

    public String getMessage() {
        return message;
    }
}
