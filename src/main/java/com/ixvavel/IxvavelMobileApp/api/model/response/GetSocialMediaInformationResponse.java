/*
 * Holds a user's social media settings as the server returns them: access tokens for four services
 * as strings, and on/off switches for what is shared where. Gson fills each field by its annotated
 * key. The switches are primitive booleans, so a missing key reads as false, while a missing token
 * stays null. No method here checks or combines the values; each getter returns its field
 * unchanged.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSocialMediaInformationResponse {

    /**
     * Outer JSON key of this result; no annotation in this class uses it.
     */
    public static final String SERIALIZED_NAME = "GetSocialMediaInformationResult";

    /**
     * Token strings are stored and returned as received; nothing here validates, trims or formats
     * them.
     */
    @SerializedName("FacebookToken")
    @Expose
    private String facebookToken;

    @SerializedName("FoursquareToken")
    @Expose
    private String foursquareToken;

    @SerializedName("InstagramToken")
    @Expose
    private String instagramToken;

    /**
     * Purchase and status-update switches are separate fields per service, apart from the general
     * share switches below, so each combination is set on its own.
     */
    @SerializedName("SharePurchasedRewardWithFacebook")
    @Expose
    private boolean sharePurchasedRewardWithFacebook;

    @SerializedName("SharePurchasedRewardWithTwitter")
    @Expose
    private boolean sharePurchasedRewardWithTwitter;

    @SerializedName("ShareStatusUpdateWithFacebook")
    @Expose
    private boolean shareStatusUpdateWithFacebook;

    @SerializedName("ShareStatusUpdateWithTwitter")
    @Expose
    private boolean shareStatusUpdateWithTwitter;

    /**
     * General per-service share switches; Foursquare has only this one, while Facebook and Twitter
     * also have the purchase and status switches above.
     */
    @SerializedName("ShareWithFacebook")
    @Expose
    private boolean shareWithFacebook;

    @SerializedName("ShareWithFoursquare")
    @Expose
    private boolean shareWithFoursquare;

    @SerializedName("ShareWithTwitter")
    @Expose
    private boolean shareWithTwitter;

    /**
     * Instagram has a token above but no share switch in this class.
     */
    @SerializedName("TwitterToken")
    @Expose
    private String twitterToken;

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getFoursquareToken() {
        return foursquareToken;
    }

    public void setFoursquareToken(String foursquareToken) {
        this.foursquareToken = foursquareToken;
    }

    public String getInstagramToken() {
        return instagramToken;
    }

    public void setInstagramToken(String instagramToken) {
        this.instagramToken = instagramToken;
    }

    public boolean isSharePurchasedRewardWithFacebook() {
        return sharePurchasedRewardWithFacebook;
    }

    public void setSharePurchasedRewardWithFacebook(boolean sharePurchasedRewardWithFacebook) {
        this.sharePurchasedRewardWithFacebook = sharePurchasedRewardWithFacebook;
    }

    public boolean isSharePurchasedRewardWithTwitter() {
        return sharePurchasedRewardWithTwitter;
    }

    public void setSharePurchasedRewardWithTwitter(boolean sharePurchasedRewardWithTwitter) {
        this.sharePurchasedRewardWithTwitter = sharePurchasedRewardWithTwitter;
    }

    public boolean isShareStatusUpdateWithFacebook() {
        return shareStatusUpdateWithFacebook;
    }

    public void setShareStatusUpdateWithFacebook(boolean shareStatusUpdateWithFacebook) {
        this.shareStatusUpdateWithFacebook = shareStatusUpdateWithFacebook;
    }

    public boolean isShareStatusUpdateWithTwitter() {
        return shareStatusUpdateWithTwitter;
    }

    public void setShareStatusUpdateWithTwitter(boolean shareStatusUpdateWithTwitter) {
        this.shareStatusUpdateWithTwitter = shareStatusUpdateWithTwitter;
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

    public boolean isShareWithTwitter() {
        return shareWithTwitter;
    }

    public void setShareWithTwitter(boolean shareWithTwitter) {
        this.shareWithTwitter = shareWithTwitter;
    }

    public String getTwitterToken() {
        return twitterToken;
    }

    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }
}
