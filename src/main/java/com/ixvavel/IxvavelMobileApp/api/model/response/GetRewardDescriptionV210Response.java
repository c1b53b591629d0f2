/*
 * Wraps one reward's full description: Gson reads the object under
 * "GetRewardDescriptionV210Result" into the nested Reward class. Reward carries display text,
 * availability flags, limits, a location list, shipping fields and coin amounts, all filled
 * straight into the fields by reflection. Its Boolean getters turn a missing value into false, and
 * getPhoto rewrites a thumbnail path into the full-size path on read. As a result, callers never
 * get null from the flags and may see a photo string that differs from the one parsed.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetRewardDescriptionV210Response {

    @Expose
    @SerializedName("GetRewardDescriptionV210Result")
    private Reward reward;

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    /**
     * Implements Serializable so a Reward can be written out through Java serialization; every
     * field type must then be serializable as well, including the elements of locationsList, or
     * writing throws NotSerializableException.
     */
    public static class Reward implements Serializable {
        @Expose
        @SerializedName("AvailabilityLimitExceededMessage")
        private String availabilityLimitExceededMessage;
        @Expose
        @SerializedName("AvailableColorsString")
        private String availableColorsString;
        @Expose
        @SerializedName("AvailableSizesString")
        private String availableSizesString;
        @Expose
        @SerializedName("Description")
        private String description;
        /**
         * Kept as the raw string from the JSON; nothing here parses it, so date formatting and
         * comparison happen in callers.
         */
        @Expose
        @SerializedName("ExpirationDate")
        private String expirationDate;
        @Expose
        @SerializedName("FinePrint")
        private String finePrint;
        /**
         * The boxed Boolean flags below stay null when their keys are missing; their getters
         * replace null with false, so callers can unbox them without a null check.
         */
        @Expose
        @SerializedName("HasVersions")
        private Boolean hasVersions;
        @Expose
        @SerializedName("HowToRedeem")
        private String howToRedeem;
        @Expose
        @SerializedName("Id")
        private String id;
        @Expose
        @SerializedName("IsAvailableToAllLocations")
        private Boolean isAvailableToAllLocations;
        /**
         * Read through getIsEnabled, which checks for null first and otherwise unboxes; a missing
         * key therefore counts as disabled.
         */
        @Expose
        @SerializedName("IsEnabled")
        private Boolean isEnabled;
        @Expose
        @SerializedName("IsRewardAvailableForClaim")
        private Boolean isRewardAvailableForClaim;
        @Expose
        @SerializedName("IsShippingAddressRequired")
        private Boolean isShippingAddressRequired;
        /**
         * Bound to the JSON key "LimitType" though the field is named rewardLimitType; renaming
         * the field leaves parsing unchanged as long as the annotation stays. An absent key leaves
         * 0.
         */
        @Expose
        @SerializedName("LimitType")
        private int rewardLimitType;
        /**
         * Null when the key is absent; getLocationsList returns this same list object rather than
         * a copy.
         */
        @Expose
        @SerializedName("LocationsList")
        private List<GetIdAndNameRequest> locationsList;
        @Expose
        @SerializedName("Name")
        private String name;
        /**
         * Primitive int, so a missing key gives 0 versions, which reads the same as an explicit
         * zero.
         */
        @Expose
        @SerializedName("NumberOfAvailableVersions")
        private int numberOfAvailableVersions;
        @Expose
        @SerializedName("PartnerId")
        private String partnerId;
        @Expose
        @SerializedName("PartnerName")
        private String partnerName;
        @Expose
        @SerializedName("Photo")
        private String photo;
        /**
         * Message strings are stored exactly as received; no method here builds or alters them.
         */
        @Expose
        @SerializedName("RedemptionLimitMessage")
        private String redemptionLimitMessage;
        @Expose
        @SerializedName("RemainingNumberRewardsMessage")
        private String remainingNumberRewardsMessage;
        /**
         * The shipping fields are parsed independently; first, last and full name are separate
         * keys, and no code here builds one from the others.
         */
        @Expose
        @SerializedName("ShippingAddress1")
        private String shippingAddress1;
        @Expose
        @SerializedName("ShippingAddress2")
        private String shippingAddress2;
        @Expose
        @SerializedName("ShippingCity")
        private String shippingCity;
        @Expose
        @SerializedName("ShippingFirstName")
        private String shippingFirstName;
        @Expose
        @SerializedName("ShippingFullName")
        private String shippingFullName;
        @Expose
        @SerializedName("ShippingLastName")
        private String shippingLastName;
        @Expose
        @SerializedName("ShippingState")
        private String shippingState;
        @Expose
        @SerializedName("ShippingZipCode")
        private String shippingZipCode;
        /**
         * Both coin amounts are primitive longs, defaulting to 0 when their keys are missing or
         * null.
         */
        @Expose
        @SerializedName("UserCurrentWellcoinsAvailable")
        private long userCurrentWellcoinsAvailable;
        /**
         * As a long this cannot hold fractional amounts; a decimal value under "IxvavelWorth"
         * makes Gson's parse fail rather than round.
         */
        @Expose
        @SerializedName("IxvavelWorth")
        private long ixvavelWorth;

        public String getAvailabilityLimitExceededMessage() {
            return availabilityLimitExceededMessage;
        }

        public void setAvailabilityLimitExceededMessage(String availabilityLimitExceededMessage) {
            this.availabilityLimitExceededMessage = availabilityLimitExceededMessage;
        }

        public String getAvailableColorsString() {
            return availableColorsString;
        }

        public void setAvailableColorsString(String availableColorsString) {
            this.availableColorsString = availableColorsString;
        }

        public String getAvailableSizesString() {
            return availableSizesString;
        }

        public void setAvailableSizesString(String availableSizesString) {
            this.availableSizesString = availableSizesString;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFinePrint() {
            return finePrint;
        }

        public void setFinePrint(String finePrint) {
            this.finePrint = finePrint;
        }

        /**
         * Example: a response without "HasVersions" leaves the field null, so this returns false;
         * a JSON true returns true. The declared Boolean return type is autoboxed from the
         * primitive result, so the value is never null.
         */
        public Boolean getHasVersions() {
            return hasVersions != null ? hasVersions.booleanValue() : false;
        }

        public void setHasVersions(Boolean hasVersions) {
            this.hasVersions = hasVersions;
        }

        public String getHowToRedeem() {
            return howToRedeem;
        }

        public void setHowToRedeem(String howToRedeem) {
            this.howToRedeem = howToRedeem;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Same null-to-false rule as getHasVersions: only an explicit true from the JSON or the
         * setter yields true.
         */
        public Boolean getIsAvailableToAllLocations() {
            return isAvailableToAllLocations != null ? isAvailableToAllLocations.booleanValue() : false;
        }

        public void setIsAvailableToAllLocations(Boolean isAvailableToAllLocations) {
            this.isAvailableToAllLocations = isAvailableToAllLocations;
        }

        public Boolean getIsEnabled() {
            return isEnabled == null ? false : isEnabled.booleanValue();
        }

        public void setIsEnabled(Boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        /**
         * Like the other flag getters, null becomes false, so a missing
         * "IsRewardAvailableForClaim" key reads as not claimable.
         */
        public Boolean getIsRewardAvailableForClaim() {
            return this.isRewardAvailableForClaim != null ? this.isRewardAvailableForClaim.booleanValue() : false;
        }

        public void setIsRewardAvailableForClaim(Boolean isRewardAvailableForClaim) {
            this.isRewardAvailableForClaim = isRewardAvailableForClaim;
        }

        /**
         * A null flag reads as false, so a response missing this key is handled as if no shipping
         * address were required.
         */
        public Boolean getIsShippingAddressRequired() {
            return isShippingAddressRequired != null ? isShippingAddressRequired.booleanValue() : false;
        }

        public void setIsShippingAddressRequired(Boolean isShippingAddressRequired) {
            this.isShippingAddressRequired = isShippingAddressRequired;
        }

        public int getRewardLimitType() {
            return rewardLimitType;
        }

        public void setRewardLimitType(int rewardLimitType) {
            this.rewardLimitType = rewardLimitType;
        }

        public List<GetIdAndNameRequest> getLocationsList() {
            return this.locationsList;
        }

        public void setLocationsList(List<GetIdAndNameRequest> locationsList) {
            this.locationsList = locationsList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumberOfAvailableVersions() {
            return numberOfAvailableVersions;
        }

        public void setNumberOfAvailableVersions(int numberOfAvailableVersions) {
            this.numberOfAvailableVersions = numberOfAvailableVersions;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        /**
         * The first call on a path containing "/Small_" stores the shortened string back into the
         * field, so later calls return it unchanged and a Reward serialized afterwards carries the
         * full-size path. Example: ".../images/Small_shoe.jpg" becomes ".../images/shoe.jpg".
         */
        public String getPhoto() {
            // Use the full-size image instead of the small thumbnail
            if (photo != null && photo.contains("/Small_")) {
                // replaceFirst takes a regular expression, and "Small_" has no special characters,
                // so it matches literally; only the first occurrence is removed, even if the
                // string holds several.
                photo = photo.replaceFirst("Small_", "");
            }
            return photo;
        }

        /**
         * A value set here with a "/Small_" segment is rewritten on the next getPhoto call, not at
         * set time.
         */
        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getRedemptionLimitMessage() {
            return redemptionLimitMessage;
        }

        public void setRedemptionLimitMessage(String redemptionLimitMessage) {
            this.redemptionLimitMessage = redemptionLimitMessage;
        }

        public String getRemainingNumberRewardsMessage() {
            return remainingNumberRewardsMessage;
        }

        public void setRemainingNumberRewardsMessage(String remainingNumberRewardsMessage) {
            this.remainingNumberRewardsMessage = remainingNumberRewardsMessage;
        }

        public String getShippingAddress1() {
            return shippingAddress1;
        }

        public void setShippingAddress1(String shippingAddress1) {
            this.shippingAddress1 = shippingAddress1;
        }

        public String getShippingAddress2() {
            return shippingAddress2;
        }

        public void setShippingAddress2(String shippingAddress2) {
            this.shippingAddress2 = shippingAddress2;
        }

        public String getShippingCity() {
            return shippingCity;
        }

        public void setShippingCity(String shippingCity) {
            this.shippingCity = shippingCity;
        }

        public String getShippingFirstName() {
            return shippingFirstName;
        }

        public void setShippingFirstName(String shippingFirstName) {
            this.shippingFirstName = shippingFirstName;
        }

        public String getShippingFullName() {
            return shippingFullName;
        }

        public void setShippingFullName(String shippingFullName) {
            this.shippingFullName = shippingFullName;
        }

        public String getShippingLastName() {
            return shippingLastName;
        }

        public void setShippingLastName(String shippingLastName) {
            this.shippingLastName = shippingLastName;
        }

        public String getShippingState() {
            return shippingState;
        }

        public void setShippingState(String shippingState) {
            this.shippingState = shippingState;
        }

        public String getShippingZipCode() {
            return shippingZipCode;
        }

        public void setShippingZipCode(String shippingZipCode) {
            this.shippingZipCode = shippingZipCode;
        }

        public long getUserCurrentWellcoinsAvailable() {
            return userCurrentWellcoinsAvailable;
        }

        public void setUserCurrentWellcoinsAvailable(long userCurrentWellcoinsAvailable) {
            this.userCurrentWellcoinsAvailable = userCurrentWellcoinsAvailable;
        }

        public long getIxvavelWorth() {
            return ixvavelWorth;
        }

        public void setIxvavelWorth(long ixvavelWorth) {
            this.ixvavelWorth = ixvavelWorth;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }
    }
}
