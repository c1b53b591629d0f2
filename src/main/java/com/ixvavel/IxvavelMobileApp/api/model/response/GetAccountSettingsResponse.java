/*
 * Gson fills this plain data holder from an account-settings JSON object, and each field takes the
 * value of the key named in its SerializedName. Lombok's Data supplies the accessors, equals,
 * hashCode and toString. Booleans and ints are primitives, so a key absent from the JSON leaves
 * false or 0, while strings and lists stay null. The two nested classes give the element shapes of
 * the two list fields.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class GetAccountSettingsResponse {

    /**
     * Holds the result key name as a constant; being static, it is skipped by Gson when instance
     * fields are read or written, and nothing in this class reads it.
     */
    public static final String SERIALIZED_NAME = "GetAccountSettingsV211Result";

    @SerializedName("AllowAwardedWellcoinsFitbit")
    @Expose
    private boolean allowAwardedWellcoinsFitbit;
    @SerializedName("AllowAwardedWellcoinsRunKeeper")
    @Expose
    private boolean allowAwardedWellcoinsRunKeeper;
    @SerializedName("AllowAwardedWellcoinsStrava")
    @Expose
    private boolean allowAwardedWellcoinsStrava;
    @SerializedName("AllowComment")
    @Expose
    private boolean allowComment;
    @SerializedName("AllowLike")
    @Expose
    private boolean allowLike;
    @SerializedName("AllowVerifiedByCommunity")
    @Expose
    private boolean allowVerifiedByCommunity;
    @SerializedName("AllowVerifiedByDevice")
    @Expose
    private boolean allowVerifiedByDevice;
    @SerializedName("AllowVerifiedByEmployer")
    @Expose
    private boolean allowVerifiedByEmployer;
    @SerializedName("AllowVerifiedByFriend")
    @Expose
    private boolean allowVerifiedByFriend;
    @SerializedName("AllowWeeklySummaryEmail")
    @Expose
    private boolean allowWeeklySummaryEmail;
    /**
     * Each array element becomes a ConnectedPartners with an Id and a Name; an empty JSON array
     * gives an empty list, while a missing key leaves null.
     */
    @SerializedName("ConnectedPartners")
    @Expose
    private List<ConnectedPartners> connectedPartners;
    /**
     * Kept as a raw int, so any number sent is stored without range checking, and an absent key
     * also yields 0.
     */
    @SerializedName("DisplayNameOption")
    @Expose
    private int displayNameOption;
    @SerializedName("DoNotShowSpecialOffers")
    @Expose
    private boolean doNotShowSpecialOffers;
    @SerializedName("EditSocialMediaPost")
    @Expose
    private boolean editSocialMediaPost;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("EmployerName")
    @Expose
    private String employerName;
    /**
     * The JSON key OurEmployers differs from the field name, so Lombok's accessors are
     * getEmployers and setEmployers while the wire name stays OurEmployers.
     */
    @SerializedName("OurEmployers")
    @Expose
    private List<OurEmployer> employers;
    /**
     * Token strings are stored exactly as sent and are null whenever the server omits them.
     */
    @SerializedName("FacebookToken")
    @Expose
    private String facebookToken;
    @SerializedName("FoursquareToken")
    @Expose
    private String foursquareToken;
    @SerializedName("HasKids")
    @Expose
    private boolean hasKids;
    @SerializedName("InstagramToken")
    @Expose
    private String instagramToken;
    /**
     * For primitive boolean fields starting with is, Lombok keeps the getter name but drops the
     * prefix in the setter, giving isDefaultToCommunityVerification() and
     * setDefaultToCommunityVerification(); the other is-fields below follow the same pattern.
     */
    @SerializedName("IsDefaultToCommunityVerification")
    @Expose
    private boolean isDefaultToCommunityVerification;
    @SerializedName("IsDeviceConnected")
    @Expose
    private boolean isDeviceConnected;
    @SerializedName("IsDisplayWcLogo")
    @Expose
    private boolean isDisplayWcLogo;
    @SerializedName("IsFbRegistered")
    @Expose
    private boolean isFbRegistered;
    @SerializedName("IsFitbitConnected")
    @Expose
    private boolean isFitbitConnected;
    @SerializedName("IsKeepCopiesOfPhotos")
    @Expose
    private boolean isKeepCopiesOfPhotos;
    @SerializedName("IsKidsActivityStreamPublic")
    @Expose
    private boolean isKidsActivityStreamPublic;
    @SerializedName("IsPrivate")
    @Expose
    private boolean isPrivate;
    @SerializedName("IsRunKeeperConnected")
    @Expose
    private boolean isRunKeeperConnected;
    @SerializedName("IsStravaConnected")
    @Expose
    private boolean isStravaConnected;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("PartnersNotification")
    @Expose
    private String partnersNotification;
    @SerializedName("Photo")
    @Expose
    private String photo;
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
    /**
     * Like DisplayNameOption, an int passed through as received with no range check.
     */
    @SerializedName("TaggingSettingsOption")
    @Expose
    private int taggingSettingsOption;
    @SerializedName("TimeZone")
    @Expose
    private String timeZone;
    @SerializedName("TwitterToken")
    @Expose
    private String twitterToken;
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("ZipCode")
    @Expose
    private String zipCode;

    /**
     * Element type for ConnectedPartners; Id is a String, so ids are kept as text whatever their
     * form.
     */
    @Data
    public static class ConnectedPartners {

        @SerializedName("Id")
        @Expose
        private String id;

        @SerializedName("Name")
        @Expose
        private String name;

    }

    /**
     * Element type for OurEmployers, a key/value pair of strings stored as the server sends it.
     */
    @Data
    public static class OurEmployer {

        @SerializedName("Key")
        @Expose
        private String key;

        @SerializedName("Value")
        @Expose
        private String value;

    }

}
