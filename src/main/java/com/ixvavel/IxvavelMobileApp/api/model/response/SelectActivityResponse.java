/*
 * Holds the result of selecting an activity as Gson reads it from JSON. The outer object carries
 * the outcome flags, messages and coin figures. Two nested static classes hold the social-media
 * share data and the congratulatory ad offer. Each field is bound to its exact JSON key by
 * @SerializedName and marked @Expose, so it is kept even by a Gson built to skip fields without
 * that annotation. Keys missing from the reply leave primitive fields at false or 0 and object
 * fields at null. The classes only store values: no method checks, converts or relates one field
 * to another.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain data holder with an implicit no-argument constructor, which Gson calls before it writes
 * each matched field by reflection.
 */
public class SelectActivityResponse {
    /**
     * Names the outer key under which this object sits in a wrapped reply, for example
     * {"SelectActivityV205Result": {...}}. Nothing in the class reads it, and as a static field
     * Gson's default settings leave it out of the object's own fields.
     */
    public static final String SERIALIZED_NAME = "SelectActivityV205Result";

    /**
     * Share details for the selected activity, read from the SocialMedia key. Every value except
     * EditSocialMediaPost is kept as a String, so a JSON number under one of these keys arrives as
     * its text; for example, 42 becomes "42".
     */
    public static class SocialMedia {

        @SerializedName("AliasId")
        @Expose
        private String aliasId;
        /**
         * Primitive flag: an absent key or a JSON null leaves it false, so false cannot tell "not
         * sent" from "sent as false".
         */
        @SerializedName("EditSocialMediaPost")
        @Expose
        private boolean editSocialMediaPost;
        @SerializedName("FacebookPost")
        @Expose
        private String facebookPost;
        @SerializedName("FoursquareMentions")
        @Expose
        private String foursquareMentions;
        @SerializedName("FoursquarePost")
        @Expose
        private String foursquarePost;
        @SerializedName("ImageName")
        @Expose
        private String imageName;
        @SerializedName("PartnerFacebookUrl")
        @Expose
        private String partnerFacebookUrl;
        @SerializedName("PartnerFoursquareId")
        @Expose
        private String partnerFoursquareId;
        /**
         * Same JSON key as CongratulatoryOffer's RewardId, but the two are separate fields in
         * separate objects and nothing here compares them.
         */
        @SerializedName("RewardId")
        @Expose
        private String rewardId;
        @SerializedName("ShareType")
        @Expose
        private String shareType;
        /**
         * Stored as a single String rather than a list, so a JSON array under this key does not
         * fit this field and fails parsing.
         */
        @SerializedName("TaggedUsers")
        @Expose
        private String taggedUsers;
        @SerializedName("TwitterPost")
        @Expose
        private String twitterPost;

        /**
         * @return AliasId
         */
        public String getAliasId() {
            return aliasId;
        }

        /**
         * @param aliasId AliasId
         */
        public void setAliasId(String aliasId) {
            this.aliasId = aliasId;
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
         * @return FacebookPost
         */
        public String getFacebookPost() {
            return facebookPost;
        }

        /**
         * @param facebookPost FacebookPost
         */
        public void setFacebookPost(String facebookPost) {
            this.facebookPost = facebookPost;
        }

        /**
         * @return FoursquareMentions
         */
        public String getFoursquareMentions() {
            return foursquareMentions;
        }

        /**
         * @param foursquareMentions FoursquareMentions
         */
        public void setFoursquareMentions(String foursquareMentions) {
            this.foursquareMentions = foursquareMentions;
        }

        /**
         * @return FoursquarePost
         */
        public String getFoursquarePost() {
            return foursquarePost;
        }

        /**
         * @param foursquarePost FoursquarePost
         */
        public void setFoursquarePost(String foursquarePost) {
            this.foursquarePost = foursquarePost;
        }

        /**
         * @return ImageName
         */
        public String getImageName() {
            return imageName;
        }

        /**
         * @param imageName ImageName
         */
        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        /**
         * @return PartnerFacebookUrl
         */
        public String getPartnerFacebookUrl() {
            return partnerFacebookUrl;
        }

        /**
         * @param partnerFacebookUrl PartnerFacebookUrl
         */
        public void setPartnerFacebookUrl(String partnerFacebookUrl) {
            this.partnerFacebookUrl = partnerFacebookUrl;
        }

        /**
         * @return PartnerFoursquareId
         */
        public String getPartnerFoursquareId() {
            return partnerFoursquareId;
        }

        /**
         * @param partnerFoursquareId PartnerFoursquareId
         */
        public void setPartnerFoursquareId(String partnerFoursquareId) {
            this.partnerFoursquareId = partnerFoursquareId;
        }

        /**
         * @return RewardId
         */
        public String getRewardId() {
            return rewardId;
        }

        /**
         * @param rewardId RewardId
         */
        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        /**
         * @return ShareType
         */
        public String getShareType() {
            return shareType;
        }

        /**
         * @param shareType ShareType
         */
        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        /**
         * @return TaggedUsers
         */
        public String getTaggedUsers() {
            return taggedUsers;
        }

        /**
         * @param taggedUsers TaggedUsers
         */
        public void setTaggedUsers(String taggedUsers) {
            this.taggedUsers = taggedUsers;
        }

        /**
         * @return TwitterPost
         */
        public String getTwitterPost() {
            return twitterPost;
        }

        /**
         * @param twitterPost TwitterPost
         */
        public void setTwitterPost(String twitterPost) {
            this.twitterPost = twitterPost;
        }


    }

    /**
     * Offer data read from the CongratulatoryOffer key. The two claim counts are stored side by
     * side, but the class does not compare them; for example, a maximum of 3 with a current count
     * of 3 is kept as is, and no flag is set.
     */
    public static class CongratulatoryOffer {

        @SerializedName("ActivityId")
        @Expose
        private String activityId;
        @SerializedName("AdMessage")
        @Expose
        private String adMessage;
        /**
         * int fields: a missing key leaves 0, and a JSON value with a fraction or beyond int range
         * fails parsing rather than being rounded or clipped.
         */
        @SerializedName("AdRewardMaxNumberOfClaims")
        @Expose
        private int adRewardMaxNumberOfClaims;
        @SerializedName("CurrentUserNumberOfAdRewardClaims")
        @Expose
        private int currentUserNumberOfAdRewardClaims;
        /**
         * Reads as false when the key is absent, so a reply without it looks the same as one that
         * says not to display.
         */
        @SerializedName("DisplayCongratulationAd")
        @Expose
        private boolean displayCongratulationAd;
        @SerializedName("RewardId")
        @Expose
        private String rewardId;
        @SerializedName("Url")
        @Expose
        private String url;

        /**
         * @return ActivityId
         */
        public String getActivityId() {
            return activityId;
        }

        /**
         * @param activityId ActivityId
         */
        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        /**
         * @return AdMessage
         */
        public String getAdMessage() {
            return adMessage;
        }

        /**
         * @param adMessage AdMessage
         */
        public void setAdMessage(String adMessage) {
            this.adMessage = adMessage;
        }

        /**
         * @return AdRewardMaxNumberOfClaims
         */
        public int getAdRewardMaxNumberOfClaims() {
            return adRewardMaxNumberOfClaims;
        }

        /**
         * @param adRewardMaxNumberOfClaims AdRewardMaxNumberOfClaims
         */
        public void setAdRewardMaxNumberOfClaims(int adRewardMaxNumberOfClaims) {
            this.adRewardMaxNumberOfClaims = adRewardMaxNumberOfClaims;
        }

        /**
         * @return CurrentUserNumberOfAdRewardClaims
         */
        public int getCurrentUserNumberOfAdRewardClaims() {
            return currentUserNumberOfAdRewardClaims;
        }

        /**
         * @param currentUserNumberOfAdRewardClaims CurrentUserNumberOfAdRewardClaims
         */
        public void setCurrentUserNumberOfAdRewardClaims(int currentUserNumberOfAdRewardClaims) {
            this.currentUserNumberOfAdRewardClaims = currentUserNumberOfAdRewardClaims;
        }

        /**
         * @return DisplayCongratulationAd
         */
        public boolean isDisplayCongratulationAd() {
            return displayCongratulationAd;
        }

        /**
         * @param displayCongratulationAd DisplayCongratulationAd
         */
        public void setDisplayCongratulationAd(boolean displayCongratulationAd) {
            this.displayCongratulationAd = displayCongratulationAd;
        }

        /**
         * @return RewardId
         */
        public String getRewardId() {
            return rewardId;
        }

        /**
         * @param rewardId RewardId
         */
        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        /**
         * @return Url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @param url Url
         */
        public void setUrl(String url) {
            this.url = url;
        }

    }

    @SerializedName("ActivityName")
    @Expose
    private String activityName;
    /**
     * Null when the reply has no CongratulatoryOffer key or sends null for it, so code reading its
     * fields must check it first.
     */
    @SerializedName("CongratulatoryOffer")
    @Expose
    private CongratulatoryOffer congratulatoryOffer;
    /**
     * Coin totals are Strings here, while WellcoinsEarned is a long. A JSON number such as 250 is
     * stored as "250" and has to be parsed before any arithmetic with WellcoinsEarned.
     */
    @SerializedName("CurrentUserWellcoins")
    @Expose
    private String currentUserWellcoins;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * Boxed Integer, unlike the other numeric fields: it stays null when the key is missing, so a
     * code of 0 can be told apart from no code at all.
     */
    @SerializedName("MessageResultCode")
    @Expose
    private Integer messageResultCode;
    /**
     * Primitive flag, false when the key is absent.
     */
    @SerializedName("PeriodAmountExceeded")
    @Expose
    private boolean periodAmountExceeded;
    /**
     * Null when the SocialMedia key is absent or null, just like congratulatoryOffer, so check
     * before use.
     */
    @SerializedName("SocialMedia")
    @Expose
    private SocialMedia socialMedia;
    /**
     * Outcome flag. A reply without a Succeeded key reads as false, the same as an explicit
     * failure.
     */
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;
    @SerializedName("TimePeriod")
    @Expose
    private String timePeriod;
    @SerializedName("TotalUserWellcoins")
    @Expose
    private String totalUserWellcoins;
    /**
     * A long, so values above the int range fit. A missing key gives 0, and a fractional JSON
     * number fails parsing.
     */
    @SerializedName("WellcoinsEarned")
    @Expose
    private long wellcoinsEarned;

    /**
     * @return ActivityName
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * @param activityName ActivityName
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * @return CongratulatoryOffer
     */
    public CongratulatoryOffer getCongratulatoryOffer() {
        // Returns the stored nested object itself, so changes made through it show up in this
        // response.
        return congratulatoryOffer;
    }

    /**
     * @param congratulatoryOffer CongratulatoryOffer
     */
    public void setCongratulatoryOffer(CongratulatoryOffer congratulatoryOffer) {
        this.congratulatoryOffer = congratulatoryOffer;
    }

    /**
     * @return CurrentUserWellcoins
     */
    public String getCurrentUserWellcoins() {
        return currentUserWellcoins;
    }

    /**
     * @param currentUserWellcoins CurrentUserWellcoins
     */
    public void setCurrentUserWellcoins(String currentUserWellcoins) {
        this.currentUserWellcoins = currentUserWellcoins;
    }

    /**
     * @return Message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return MessageResultCode
     */
    public Integer getMessageResultCode() {
        // May return null; assigning it straight to an int unboxes it and throws
        // NullPointerException in that case.
        return messageResultCode;
    }

    /**
     * @param messageResultCode MessageResultCode
     */
    public void setMessageResultCode(Integer messageResultCode) {
        this.messageResultCode = messageResultCode;
    }

    /**
     * @return PeriodAmountExceeded
     */
    public boolean isPeriodAmountExceeded() {
        return periodAmountExceeded;
    }

    /**
     * @param periodAmountExceeded PeriodAmountExceeded
     */
    public void setPeriodAmountExceeded(boolean periodAmountExceeded) {
        this.periodAmountExceeded = periodAmountExceeded;
    }

    /**
     * @return SocialMedia
     */
    public SocialMedia getSocialMedia() {
        // Returns the stored nested object itself, possibly null, not a copy.
        return socialMedia;
    }

    /**
     * @param socialMedia SocialMedia
     */
    public void setSocialMedia(SocialMedia socialMedia) {
        this.socialMedia = socialMedia;
    }

    /**
     * @return Succeeded
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * @param succeeded Succeeded
     */
    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    /**
     * @return TimePeriod
     */
    public String getTimePeriod() {
        return timePeriod;
    }

    /**
     * @param timePeriod TimePeriod
     */
    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    /**
     * @return TotalUserWellcoins
     */
    public String getTotalUserWellcoins() {
        return totalUserWellcoins;
    }

    /**
     * @param totalUserWellcoins TotalUserWellcoins
     */
    public void setTotalUserWellcoins(String totalUserWellcoins) {
        this.totalUserWellcoins = totalUserWellcoins;
    }

    /**
     * @return WellcoinsEarned
     */
    public long getWellcoinsEarned() {
        return wellcoinsEarned;
    }

    /**
     * @param wellcoinsEarned WellcoinsEarned
     */
    public void setWellcoinsEarned(long wellcoinsEarned) {
        this.wellcoinsEarned = wellcoinsEarned;
    }


}
