/*
 * Carries a user's social-media link state: three token Strings, whether any partner is linked,
 * and flags saying which kinds of event are shared to which network. Values enter either from JSON
 * through Gson, where each field binds to the exact key in its @SerializedName, or through the
 * single twelve-argument constructor. They are read back and changed through getters and setters.
 * Nothing here checks a token or relates a flag to the tokens, so a share flag can be true while
 * the matching token is null.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no no-argument constructor, so Gson cannot call one. It then allocates the object without
 * running any constructor and sets only the fields found in the JSON, leaving the others false or
 * null.
 */
public class SocialMediaResponse {

    @SerializedName("EditSocialMediaPost")
    @Expose
    private boolean editSocialMediaPost;
    /**
     * Tokens are plain Strings held as given; they are null when the reply omits them.
     */
    @SerializedName("FacebookToken")
    @Expose
    private String facebookToken;
    @SerializedName("FoursquareToken")
    @Expose
    private String foursquareToken;
    @SerializedName("IsLinkedToAnyPartner")
    @Expose
    private boolean isLinkedToAnyPartner;
    /**
     * Share flags follow a Share<Event>With<Network> naming. Only selected activity has a
     * Foursquare flag, so there are seven flags across the three networks.
     */
    @SerializedName("SharePurchasedRewardWithFacebook")
    @Expose
    private boolean sharePurchasedRewardWithFacebook;
    @SerializedName("SharePurchasedRewardWithTwitter")
    @Expose
    private boolean sharePurchasedRewardWithTwitter;
    @SerializedName("ShareSelectedActivityWithFacebook")
    @Expose
    private boolean shareSelectedActivityWithFacebook;
    @SerializedName("ShareSelectedActivityWithFoursquare")
    @Expose
    private boolean shareSelectedActivityWithFoursquare;
    @SerializedName("ShareSelectedActivityWithTwitter")
    @Expose
    private boolean shareSelectedActivityWithTwitter;
    @SerializedName("ShareStatusUpdateWithFacebook")
    @Expose
    private boolean shareStatusUpdateWithFacebook;
    @SerializedName("ShareStatusUpdateWithTwitter")
    @Expose
    private boolean shareStatusUpdateWithTwitter;
    @SerializedName("TwitterToken")
    @Expose
    private String twitterToken;

    /**
     * Takes every field in declaration order: nine booleans and three Strings. Swapping two
     * arguments of the same type still compiles; for example, passing the Facebook token where the
     * Foursquare one belongs is not caught.
     */
    public SocialMediaResponse(boolean editSocialMediaPost, String facebookToken, String foursquareToken,
                               boolean isLinkedToAnyPartner, boolean sharePurchasedRewardWithFacebook,
                               boolean sharePurchasedRewardWithTwitter, boolean shareSelectedActivityWithFacebook,
                               boolean shareSelectedActivityWithFoursquare, boolean shareSelectedActivityWithTwitter,
                               boolean shareStatusUpdateWithFacebook, boolean shareStatusUpdateWithTwitter,
                               String twitterToken){
        // Each argument is copied straight into its field with no null check or validation, so
        // null tokens are stored as null.
        this.editSocialMediaPost = editSocialMediaPost;
        this.facebookToken = facebookToken;
        this.foursquareToken = foursquareToken;
        this.isLinkedToAnyPartner = isLinkedToAnyPartner;
        this.sharePurchasedRewardWithFacebook = sharePurchasedRewardWithFacebook;
        this.sharePurchasedRewardWithTwitter = sharePurchasedRewardWithTwitter;
        this.shareSelectedActivityWithFacebook = shareSelectedActivityWithFacebook;
        this.shareSelectedActivityWithFoursquare = shareSelectedActivityWithFoursquare;
        this.shareSelectedActivityWithTwitter = shareSelectedActivityWithTwitter;
        this.shareStatusUpdateWithFacebook = shareStatusUpdateWithFacebook;
        this.shareStatusUpdateWithTwitter = shareStatusUpdateWithTwitter;
        this.twitterToken = twitterToken;
    }


    /**
     * @return EditSocialMediaPost
     */
    public boolean isEditSocialMediaPost() {
        return editSocialMediaPost;
    }

    /**
     * @param editSocialMediaPost EditSocialMediaPost
     */
    public void setEditSocialMediaPost(boolean editSocialMediaPost) {
        this.editSocialMediaPost = editSocialMediaPost;
    }

    /**
     * @return FacebookToken
     */
    public String getFacebookToken() {
        // Returns the token String as stored, possibly null.
        return facebookToken;
    }

    /**
     * @param facebookToken FacebookToken
     */
    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * @return FoursquareToken
     */
    public String getFoursquareToken() {
        return foursquareToken;
    }

    /**
     * @param foursquareToken FoursquareToken
     */
    public void setFoursquareToken(String foursquareToken) {
        this.foursquareToken = foursquareToken;
    }

    /**
     * @return IsLinkedToAnyPartner
     */
    public boolean isLinkedToAnyPartner() {
        // Returns the stored flag as given. It is not computed from which tokens are present, so
        // it may be true with all three tokens null.
        return isLinkedToAnyPartner;
    }

    /**
     * @param isLinkedToAnyPartner IsLinkedToAnyPartner
     */
    public void setLinkedToAnyPartner(boolean isLinkedToAnyPartner) {
        // Setter drops the "is" prefix of the field name, so code looking for
        // setIsLinkedToAnyPartner will not find it.
        this.isLinkedToAnyPartner = isLinkedToAnyPartner;
    }

    /**
     * @return SharePurchasedRewardWithFacebook
     */
    public boolean isSharePurchasedRewardWithFacebook() {
        return sharePurchasedRewardWithFacebook;
    }

    /**
     * @param sharePurchasedRewardWithFacebook SharePurchasedRewardWithFacebook
     */
    public void setSharePurchasedRewardWithFacebook(boolean sharePurchasedRewardWithFacebook) {
        this.sharePurchasedRewardWithFacebook = sharePurchasedRewardWithFacebook;
    }

    /**
     * @return SharePurchasedRewardWithTwitter
     */
    public boolean isSharePurchasedRewardWithTwitter() {
        return sharePurchasedRewardWithTwitter;
    }

    /**
     * @param sharePurchasedRewardWithTwitter SharePurchasedRewardWithTwitter
     */
    public void setSharePurchasedRewardWithTwitter(boolean sharePurchasedRewardWithTwitter) {
        this.sharePurchasedRewardWithTwitter = sharePurchasedRewardWithTwitter;
    }

    /**
     * @return ShareSelectedActivityWithFacebook
     */
    public boolean isShareSelectedActivityWithFacebook() {
        return shareSelectedActivityWithFacebook;
    }

    /**
     * @param shareSelectedActivityWithFacebook ShareSelectedActivityWithFacebook
     */
    public void setShareSelectedActivityWithFacebook(boolean shareSelectedActivityWithFacebook) {
        this.shareSelectedActivityWithFacebook = shareSelectedActivityWithFacebook;
    }

    /**
     * @return ShareSelectedActivityWithFoursquare
     */
    public boolean isShareSelectedActivityWithFoursquare() {
        return shareSelectedActivityWithFoursquare;
    }

    /**
     * @param shareSelectedActivityWithFoursquare ShareSelectedActivityWithFoursquare
     */
    public void setShareSelectedActivityWithFoursquare(boolean shareSelectedActivityWithFoursquare) {
        this.shareSelectedActivityWithFoursquare = shareSelectedActivityWithFoursquare;
    }

    /**
     * @return ShareSelectedActivityWithTwitter
     */
    public boolean isShareSelectedActivityWithTwitter() {
        return shareSelectedActivityWithTwitter;
    }

    /**
     * @param shareSelectedActivityWithTwitter ShareSelectedActivityWithTwitter
     */
    public void setShareSelectedActivityWithTwitter(boolean shareSelectedActivityWithTwitter) {
        this.shareSelectedActivityWithTwitter = shareSelectedActivityWithTwitter;
    }

    /**
     * @return ShareStatusUpdateWithFacebook
     */
    public boolean isShareStatusUpdateWithFacebook() {
        return shareStatusUpdateWithFacebook;
    }

    /**
     * @param shareStatusUpdateWithFacebook ShareStatusUpdateWithFacebook
     */
    public void setShareStatusUpdateWithFacebook(boolean shareStatusUpdateWithFacebook) {
        this.shareStatusUpdateWithFacebook = shareStatusUpdateWithFacebook;
    }

    /**
     * @return ShareStatusUpdateWithTwitter
     */
    public boolean isShareStatusUpdateWithTwitter() {
        return shareStatusUpdateWithTwitter;
    }

    /**
     * @param shareStatusUpdateWithTwitter ShareStatusUpdateWithTwitter
     */
    public void setShareStatusUpdateWithTwitter(boolean shareStatusUpdateWithTwitter) {
        this.shareStatusUpdateWithTwitter = shareStatusUpdateWithTwitter;
    }

    /**
     * @return TwitterToken
     */
    public String getTwitterToken() {
        // May be null, like the other two tokens, when the JSON omitted it or the constructor got
        // null.
        return twitterToken;
    }

    /**
     * @param twitterToken TwitterToken
     */
    public void setTwitterToken(String twitterToken) {
        this.twitterToken = twitterToken;
    }

}
