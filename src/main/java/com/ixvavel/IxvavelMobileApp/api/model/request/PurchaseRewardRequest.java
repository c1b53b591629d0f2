/*
 * Carries everything one reward purchase sends: the session, a password, confirmation and sharing
 * flags, shipping name and address text, the reward, location and version ids, and the phone id.
 * Gson writes all twenty values as JSON under their annotated keys. Whichever Strings the caller
 * leaves null are dropped from the body under Gson's default settings, while the four booleans and
 * the timestamp are always written.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseRewardRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * The password is carried as given and is not transformed before it goes into the body.
     */
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * The app always sends true.
     */
    @SerializedName("isConfirmed")
    @Expose
    private boolean isConfirmed;
    /**
     * Full, first and last name are three independent keys. Nothing here derives one from the
     * others, so the caller must fill each one it needs.
     */
    @SerializedName("shippingFullName")
    @Expose
    private String shippingFullName;
    @SerializedName("shippingFirstName")
    @Expose
    private String shippingFirstName;
    @SerializedName("shippingLastName")
    @Expose
    private String shippingLastName;
    /**
     * The address fields are null when the reward needs only a name.
     */
    @SerializedName("shippingAddress1")
    @Expose
    private String shippingAddress1;
    @SerializedName("shippingAddress2")
    @Expose
    private String shippingAddress2;
    @SerializedName("shippingCity")
    @Expose
    private String shippingCity;
    @SerializedName("shippingState")
    @Expose
    private String shippingState;
    @SerializedName("shippingZipCode")
    @Expose
    private String shippingZipCode;
    /**
     * rewardId, locationId and versionId are adjacent Strings in the constructor, and a swap among
     * them compiles.
     */
    @SerializedName("rewardId")
    @Expose
    private String rewardId;
    @SerializedName("locationId")
    @Expose
    private String locationId;
    @SerializedName("versionId")
    @Expose
    private String versionId;
    /**
     * Here shareWithTwitter comes before shareWithFacebook, the reverse of
     * PostOnUserStreamRequest. Boolean arguments copied between the two calls get swapped without
     * any error.
     */
    @SerializedName("shareWithTwitter")
    @Expose
    private boolean shareWithTwitter;
    @SerializedName("shareWithFacebook")
    @Expose
    private boolean shareWithFacebook;
    /**
     * The app always sends true.
     */
    @SerializedName("postToActivityStream")
    @Expose
    private boolean postToActivityStream;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    /**
     * A primitive long, so it is always written, 0 included.
     */
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Twenty positional parameters, mostly Strings in long runs. The compiler checks only the
     * types, so callers must match this exact order, above all across the eight shipping Strings
     * and the four booleans.
     */
    public PurchaseRewardRequest(String token, String currentUserId, String password, boolean isConfirmed,
                                 String shippingFullName, String shippingFirstName, String shippingLastName,
                                 String shippingAddress1, String shippingAddress2, String shippingCity,
                                 String shippingState, String shippingZipCode, String rewardId,
                                 String locationId, String versionId, boolean shareWithTwitter,
                                 boolean shareWithFacebook, boolean postToActivityStream, String phoneId,
                                 long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.password = password;
        this.isConfirmed = isConfirmed;
        this.shippingFullName = shippingFullName;
        this.shippingFirstName = shippingFirstName;
        this.shippingLastName = shippingLastName;
        this.shippingAddress1 = shippingAddress1;
        this.shippingAddress2 = shippingAddress2;
        this.shippingCity = shippingCity;
        this.shippingState = shippingState;
        this.shippingZipCode = shippingZipCode;
        this.rewardId = rewardId;
        this.locationId = locationId;
        this.versionId = versionId;
        this.shareWithTwitter = shareWithTwitter;
        this.shareWithFacebook = shareWithFacebook;
        this.postToActivityStream = postToActivityStream;
        this.phoneId = phoneId;
        this.timeStamp = timeStamp;
    }
}
