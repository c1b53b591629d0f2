/*
 * Carries one user's social-sharing settings as a Gson-mapped request. The constructor or the
 * setters fill eleven fields, and Gson writes them under the keys named by each @SerializedName.
 * Besides token, userId and timeStamp, the body is eight boolean switches. The typed equals
 * compares only seven of those switches, so editSocialMediaPost, token, userId and timeStamp never
 * affect equality.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveSocialMediaInfoForUserRequest {
	
	/**
	 * token and userId are sent with each request but have no part in equals.
	 */
	@Expose
	@SerializedName(value = "token")
	private String token;
	
	@Expose
	@SerializedName(value = "userId")
	private String userId;

	@Expose
	@SerializedName(value = "shareWithTwitter")
	private boolean shareWithTwitter;

	@Expose
	@SerializedName(value = "shareWithFacebook")
	private boolean shareWithFacebook;

	@Expose
	@SerializedName(value = "shareWithFoursquare")
	private boolean shareWithFoursquare;

	@Expose
	@SerializedName(value = "sharePurchasedRewardWithFacebook")
	private boolean sharePurchasedRewardWithFacebook;

	@Expose
	@SerializedName(value = "sharePurchasedRewardWithTwitter")
	private boolean sharePurchasedRewardWithTwitter;

	@Expose
	@SerializedName(value = "shareStatusUpdateWithFacebook")
	private boolean shareStatusUpdateWithFacebook;

	@Expose
	@SerializedName(value = "shareStatusUpdateWithTwitter")
	private boolean shareStatusUpdateWithTwitter ;

	/**
	 * editSocialMediaPost is serialized like the other switches but has no term in equals, so two
	 * requests that differ only in this flag compare equal.
	 */
	@Expose
	@SerializedName(value = "editSocialMediaPost")
	private boolean editSocialMediaPost;
	
	/**
	 * timeStamp is serialized but ignored by equals, whatever value it holds.
	 */
	@Expose
	@SerializedName(value = "timeStamp")
	private long timeStamp;
	
	
	
	/**
	 * Copies the eleven arguments in declaration order without checks. Eight boolean parameters
	 * follow each other, so a misordered call still compiles and stores a switch under the wrong
	 * JSON key.
	 */
	public SaveSocialMediaInfoForUserRequest(String token, String userId,
			boolean shareWithTwitter, boolean shareWithFacebook,
			boolean shareWithFoursquare,
			boolean sharePurchasedRewardWithFacebook,
			boolean sharePurchasedRewardWithTwitter,
			boolean shareStatusUpdateWithFacebook,
			boolean shareStatusUpdateWithTwitter, boolean editSocialMediaPost,
			long timeStamp) {
		super();
		this.token = token;
		this.userId = userId;
		this.shareWithTwitter = shareWithTwitter;
		this.shareWithFacebook = shareWithFacebook;
		this.shareWithFoursquare = shareWithFoursquare;
		this.sharePurchasedRewardWithFacebook = sharePurchasedRewardWithFacebook;
		this.sharePurchasedRewardWithTwitter = sharePurchasedRewardWithTwitter;
		this.shareStatusUpdateWithFacebook = shareStatusUpdateWithFacebook;
		this.shareStatusUpdateWithTwitter = shareStatusUpdateWithTwitter;
		this.editSocialMediaPost = editSocialMediaPost;
		this.timeStamp = timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isShareWithTwitter() {
		return shareWithTwitter;
	}

	public void setShareWithTwitter(boolean shareWithTwitter) {
		this.shareWithTwitter = shareWithTwitter;
	}

	public boolean isShareWithFacebook() {
		return shareWithFacebook;
	}

	public void setShareWithFacebook(boolean shareWithFacebook) {
		this.shareWithFacebook = shareWithFacebook;
	}

	public boolean isShareWithFoursquare() {
		return shareWithFoursquare;
	}

	public void setShareWithFoursquare(boolean shareWithFoursquare) {
		this.shareWithFoursquare = shareWithFoursquare;
	}

	public boolean isSharePurchasedRewardWithFacebook() {
		return sharePurchasedRewardWithFacebook;
	}

	public void setSharePurchasedRewardWithFacebook(
			boolean sharePurchasedRewardWithFacebook) {
		this.sharePurchasedRewardWithFacebook = sharePurchasedRewardWithFacebook;
	}

	public boolean isSharePurchasedRewardWithTwitter() {
		return sharePurchasedRewardWithTwitter;
	}

	public void setSharePurchasedRewardWithTwitter(
			boolean sharePurchasedRewardWithTwitter) {
		this.sharePurchasedRewardWithTwitter = sharePurchasedRewardWithTwitter;
	}

	public boolean isShareStatusUpdateWithFacebook() {
		return shareStatusUpdateWithFacebook;
	}

	public void setShareStatusUpdateWithFacebook(
			boolean shareStatusUpdateWithFacebook) {
		this.shareStatusUpdateWithFacebook = shareStatusUpdateWithFacebook;
	}

	public boolean isShareStatusUpdateWithTwitter() {
		return shareStatusUpdateWithTwitter;
	}

	public void setShareStatusUpdateWithTwitter(
			boolean shareStatusUpdateWithTwitter) {
		this.shareStatusUpdateWithTwitter = shareStatusUpdateWithTwitter;
	}

	/**
	 * Exposes editSocialMediaPost, the one switch that equals does not read.
	 */
	public boolean isEditSocialMediaPost() {
		return editSocialMediaPost;
	}

	public void setEditSocialMediaPost(boolean editSocialMediaPost) {
		this.editSocialMediaPost = editSocialMediaPost;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Overloads Object.equals with a typed parameter, so it runs only when the argument's static
	 * type is this class; a null argument returns false.
	 */
	public boolean equals(SaveSocialMediaInfoForUserRequest object) {
		if (object != null && this != null) {
			// The seven share flags are compared with == in an && chain that stops at the first
			// mismatch. For example, two requests alike except for shareWithFoursquare (true
			// against false) fail at the fourth term. The order of terms does not change the
			// result.
			return this.isSharePurchasedRewardWithFacebook() == object.isSharePurchasedRewardWithFacebook()
			       && this.isSharePurchasedRewardWithTwitter() == object.isSharePurchasedRewardWithTwitter()
			       && this.isShareWithFacebook() == object.isShareWithFacebook()
			       && this.isShareWithFoursquare() == object.isShareWithFoursquare()
			       && this.isShareWithTwitter() == object.isShareWithTwitter()
			       && this.isShareStatusUpdateWithFacebook() == object.isShareStatusUpdateWithFacebook()
			       && this.isShareStatusUpdateWithTwitter() == object.isShareStatusUpdateWithTwitter();
		} else {
			return false;
		}
	}
	
}
