/*
 * Builds the JSON body for a request that carries an activity id, a user id, photo data, an
 * amount, a comment, location and tag data, three sharing flags, two video links, a chosen date
 * and a timestamp. Gson maps each field to the key in its @SerializedName annotation, and every
 * key here equals the Java field name, so a rename must change both. The constructor fills all 21
 * fields at once. The getters and setters then read or overwrite one field each with no checks, so
 * values can still change between construction and serialization.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectActivityRequest {


    @SerializedName("activityId")
    @Expose
    private String activityId;

    @SerializedName("addedByUserId")
    @Expose
    private String addedByUserId;

    /**
     * Primitive int, so Gson always writes it: a value of 0 is sent rather than the key being left
     * out. The same holds for amount and timeStamp.
     */
    @SerializedName("validationOption")
    @Expose
    private int validationOption;

    /**
     * photo and photoHash are independent Strings. This class neither computes the hash nor
     * compares it with the photo, so the caller must supply a matching pair.
     */
    @SerializedName("photo")
    @Expose
    private String photo;

    @SerializedName("photoHash")
    @Expose
    private String photoHash;

    @SerializedName("amount")
    @Expose
    private long amount;

    @SerializedName("descriptionComment")
    @Expose
    private String descriptionComment;

    @SerializedName("fkPartnerId")
    @Expose
    private String fkPartnerId;

    @SerializedName("toBeValidatedByUsername")
    @Expose
    private String toBeValidatedByUsername;

    @SerializedName("phoneId")
    @Expose
    private String phoneId;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("foursquareId")
    @Expose
    private String foursquareId;

    /**
     * All tagged ids travel in this one String, so the caller must combine several ids into it
     * before construction. This class neither splits nor joins them.
     */
    @SerializedName("taggedIds")
    @Expose
    private String taggedIds;

    /**
     * The three share flags are primitive booleans, so every request states true or false for all
     * three rather than omitting the ones that are off.
     */
    @SerializedName("shareOnTwitter")
    @Expose
    private boolean shareOnTwitter;

    @SerializedName("shareOnFacebook")
    @Expose
    private boolean shareOnFacebook;

    @SerializedName("shareOnFoursquare")
    @Expose
    private boolean shareOnFoursquare;


    @SerializedName("videoUrl")
    @Expose
    private String videoUrl;

    @SerializedName("embededVideoUrl")
    @Expose
    private String embededVideoUrl;


    @SerializedName("dateTimeSelected")
    @Expose
    private String dateTimeSelected;


    /**
     * The key is spelled timeStamp, as in the other request classes except
     * ShouldSyncWithDatabaseRequest, which uses lowercase timestamp. Copying a field between them
     * must keep each class's spelling.
     */
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Takes every value positionally in declaration order and stores it unchanged, without
     * validation. Many neighbouring parameters are Strings, so swapping two, for example videoUrl
     * and embededVideoUrl, still compiles and only shows up as wrong values in the JSON. Null
     * Strings are stored as given. By default Gson leaves null fields out of the output unless the
     * instance uses serializeNulls, so a null here means the key is absent rather than sent empty.
     */
    public SelectActivityRequest(String activityId,
                                 String addedByUserId,
                                 int validationOption,
                                 String photo,
                                 String photoHash,
                                 long amount,
                                 String descriptionComment,
                                 String fkPartnerId,
                                 String toBeValidatedByUsername,
                                 String phoneId,
                                 String token,
                                 String location,
                                 String foursquareId,
                                 String taggedIds,
                                 boolean shareOnTwitter,
                                 boolean shareOnFacebook,
                                 boolean shareOnFoursquare,
                                 String videoUrl,
                                 String embededVideoUrl,
                                 String dateTimeSelected,
                                 long timeStamp) {
        this.activityId = activityId;
        this.addedByUserId = addedByUserId;
        this.validationOption = validationOption;
        this.photo = photo;
        this.photoHash = photoHash;
        this.amount = amount;
        this.descriptionComment = descriptionComment;
        this.fkPartnerId = fkPartnerId;
        this.toBeValidatedByUsername = toBeValidatedByUsername;
        this.phoneId = phoneId;
        this.token = token;
        this.location = location;
        this.foursquareId = foursquareId;
        this.taggedIds = taggedIds;
        this.shareOnTwitter = shareOnTwitter;
        this.shareOnFacebook = shareOnFacebook;
        this.shareOnFoursquare = shareOnFoursquare;
        this.videoUrl = videoUrl;
        this.embededVideoUrl = embededVideoUrl;
        this.dateTimeSelected = dateTimeSelected;
        this.timeStamp = timeStamp;
    }

    /**
     * The accessors below do no conversion or checks: each getter returns its field as stored, and
     * each setter replaces it, including with null.
     */
    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getAddedByUserId() {
        return addedByUserId;
    }

    public void setAddedByUserId(String addedByUserId) {
        this.addedByUserId = addedByUserId;
    }

    public int getValidationOption() {
        return validationOption;
    }

    public void setValidationOption(int validationOption) {
        this.validationOption = validationOption;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoHash() {
        return photoHash;
    }

    public void setPhotoHash(String photoHash) {
        this.photoHash = photoHash;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getDescriptionComment() {
        return descriptionComment;
    }

    public void setDescriptionComment(String descriptionComment) {
        this.descriptionComment = descriptionComment;
    }

    public String getFkPartnerId() {
        return fkPartnerId;
    }

    public void setFkPartnerId(String fkPartnerId) {
        this.fkPartnerId = fkPartnerId;
    }

    public String getToBeValidatedByUsername() {
        return toBeValidatedByUsername;
    }

    public void setToBeValidatedByUsername(String toBeValidatedByUsername) {
        this.toBeValidatedByUsername = toBeValidatedByUsername;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFoursquareId() {
        return foursquareId;
    }

    public void setFoursquareId(String foursquareId) {
        this.foursquareId = foursquareId;
    }

    public String getTaggedIds() {
        return taggedIds;
    }

    public void setTaggedIds(String taggedIds) {
        this.taggedIds = taggedIds;
    }

    public boolean isShareOnTwitter() {
        return shareOnTwitter;
    }

    public void setShareOnTwitter(boolean shareOnTwitter) {
        this.shareOnTwitter = shareOnTwitter;
    }

    public boolean isShareOnFacebook() {
        return shareOnFacebook;
    }

    public void setShareOnFacebook(boolean shareOnFacebook) {
        this.shareOnFacebook = shareOnFacebook;
    }

    public boolean isShareOnFoursquare() {
        return shareOnFoursquare;
    }

    public void setShareOnFoursquare(boolean shareOnFoursquare) {
        this.shareOnFoursquare = shareOnFoursquare;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getEmbededVideoUrl() {
        return embededVideoUrl;
    }

    public void setEmbededVideoUrl(String embededVideoUrl) {
        this.embededVideoUrl = embededVideoUrl;
    }

    public String getDateTimeSelected() {
        return dateTimeSelected;
    }

    public void setDateTimeSelected(String dateTimeSelected) {
        this.dateTimeSelected = dateTimeSelected;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
