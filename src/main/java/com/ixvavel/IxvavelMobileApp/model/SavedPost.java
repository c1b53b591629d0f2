/*
 * Carries one post a user submits as a Gson-mapped object: the activity and validation choice,
 * photo, location, tags, share flags and video links. The constructor sets every field at once,
 * and getters and setters then read or replace them. Each JSON key comes from @SerializedName and
 * matches the field name, so renaming a Java field leaves the wire format unchanged as long as the
 * annotation stays.
 */
package com.ixvavel.IxvavelMobileApp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SavedPost {
	
	@SerializedName("activityId")
	@Expose
	private String activityId;
	@SerializedName("addedByUserId")
	@Expose
	private String addedByUserId;
	@SerializedName("validationOption")
	@Expose
	private String validationOption;
	@SerializedName("photo")
	@Expose
	private String photo;
	@SerializedName("photoHash")
	@Expose
	private String photoHash;
	/**
	 * amount travels as text, not a number; nothing here parses or checks it.
	 */
	@SerializedName("amount")
	@Expose
	private String amount;
	@SerializedName("descriptionComment")
	@Expose
	private String descriptionComment;
	@SerializedName("fkPartnerId")
	@Expose
	private String fkPartnerId;
	private String partnerName;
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
	@SerializedName("taggedIds")
	@Expose
	private String taggedIds;
	/**
	 * The three share flags are primitives, so a JSON payload that omits them leaves them false
	 * rather than null.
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
	/**
	 * timeStamp is a primitive long, so an absent key yields 0; nothing in this class fixes its
	 * unit.
	 */
	@SerializedName("timeStamp")
	@Expose
	private long timeStamp;



	/**
	 * Arguments are positional and almost all Strings, so the compiler cannot catch two swapped
	 * values; partnerName sits between fkPartnerId and toBeValidatedByUsername, as in the field
	 * order. There is no no-argument constructor, so when Gson builds a SavedPost from JSON this
	 * constructor does not run.
	 */
	public SavedPost(String activityId, String addedByUserId, String validationOption, String photo, String photoHash, String amount, String descriptionComment, String fkPartnerId, String partnerName, String toBeValidatedByUsername, String phoneId,
			String token, String location, String foursquareId, String taggedIds, boolean shareOnTwitter, boolean shareOnFacebook, boolean shareOnFoursquare, String videoUrl, String embededVideoUrl,long timeStamp) {

		this.activityId = activityId;
		this.addedByUserId = addedByUserId;
		this.validationOption = validationOption;
		this.photo = photo;
		this.photoHash = photoHash;
		this.amount = amount;
		this.descriptionComment = descriptionComment;
		this.fkPartnerId = fkPartnerId;
		this.partnerName = partnerName;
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
		this.timeStamp = timeStamp;
	}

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

	public String getValidationOption() {
		return validationOption;
	}

	public void setValidationOption(String validationOption) {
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

	/**
	 * Returns the text exactly as stored; a caller that needs a number must parse it and handle
	 * null or non-numeric values.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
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

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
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

	/**
	 * Boolean accessors use the is prefix, unlike the get prefix on every other property here.
	 */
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

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
