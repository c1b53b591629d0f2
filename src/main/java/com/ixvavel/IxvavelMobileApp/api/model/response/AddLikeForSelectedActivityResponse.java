/*
 * Maps the result of a like request: four Boolean flags and a like count, each read by Gson from
 * its own key, with a getter and a setter for each.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddLikeForSelectedActivityResponse {

    /**
     * The constant is static, so Gson skips it by default. No field of this class carries this
     * key, so it plays no part in mapping this object's own fields.
     */
    public static final String SERIALIZED_NAME = "AddLikeForSelectedActivityResult";

    /**
     * The flags are Boolean objects, so a key missing from the response leaves null. Unboxing such
     * a getter result into a boolean throws NullPointerException.
     */
    @SerializedName("AlreadyGivenLike")
    @Expose
    private Boolean alreadyGivenLike;

    @SerializedName("IsActivityDeleted")
    @Expose
    private Boolean isActivityDeleted;

    @SerializedName("NumberOfLikes")
    @Expose
    private long numberOfLikes;

    @SerializedName("Succeeded")
    @Expose
    private Boolean succeeded;

    @SerializedName("UserIsActivityOwner")
    @Expose
    private Boolean userIsActivityOwner;

    public Boolean getAlreadyGivenLike() {
        return alreadyGivenLike;
    }

    public void setAlreadyGivenLike(Boolean alreadyGivenLike) {
        this.alreadyGivenLike = alreadyGivenLike;
    }

    public Boolean getIsActivityDeleted() {
        return isActivityDeleted;
    }

    public void setIsActivityDeleted(Boolean isActivityDeleted) {
        this.isActivityDeleted = isActivityDeleted;
    }

    public long getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(long numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public Boolean getSucceeded() {
        return succeeded;
    }

    public void setSucceeded(Boolean succeeded) {
        this.succeeded = succeeded;
    }

    public Boolean getUserIsActivityOwner() {
        return userIsActivityOwner;
    }

    public void setUserIsActivityOwner(Boolean userIsActivityOwner) {
        this.userIsActivityOwner = userIsActivityOwner;
    }

}
