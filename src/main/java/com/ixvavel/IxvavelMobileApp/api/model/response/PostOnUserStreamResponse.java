/*
 * Carries the result of posting to a user stream as Gson reads it: a Succeeded flag, the
 * HasNoRightsOrAlreadyExists flag, the resulting activity and social-media data. The activity and
 * social-media parts reuse ActivityResult and SelectActivityResponse.SocialMedia, so their keys
 * come from those types.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostOnUserStreamResponse {

    /**
     * Key string kept as a constant for callers. The field mapping below does not read it.
     */
    public static final String SERIALIZED_NAME = "PostOnUserStreamV3Result";

    @Expose
    @SerializedName("ActivityStream")
    private ActivityResult activityStream;

    @Expose
    @SerializedName("HasNoRightsOrAlreadyExists")
    private boolean hasNoRightsOrAlreadyExists;

    @Expose
    @SerializedName("SocialMedia")
    private SelectActivityResponse.SocialMedia socialMedia;

    /**
     * Both flags default to false when their keys are missing, so an absent Succeeded reads as
     * failure. The two object fields stay null in that case and need a null check before use.
     */
    @Expose
    @SerializedName("Succeeded")
    private boolean succeeded;

    public ActivityResult getActivityStream() {
        return activityStream;
    }

    public void setActivityStream(ActivityResult activityStream) {
        this.activityStream = activityStream;
    }

    public boolean isHasNoRightsOrAlreadyExists() {
        return hasNoRightsOrAlreadyExists;
    }

    public void setHasNoRightsOrAlreadyExists(boolean hasNoRightsOrAlreadyExists) {
        this.hasNoRightsOrAlreadyExists = hasNoRightsOrAlreadyExists;
    }

    public SelectActivityResponse.SocialMedia getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(SelectActivityResponse.SocialMedia socialMedia) {
        this.socialMedia = socialMedia;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }
}
