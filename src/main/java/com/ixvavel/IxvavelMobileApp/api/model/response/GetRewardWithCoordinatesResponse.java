/*
 * Models one reward as the server sends it, plus a response that wraps a single reward under its
 * result key. RewardDetails is shared: the list responses in this package hold lists of it, and
 * the tag response's comparator sorts it by name, date added or ixvavelWorth. Gson maps each JSON
 * key through the annotations. Boolean flags are boxed so an absent key stays null, and most is-
 * getters turn that null into false, while primitive counts and amounts default to 0. getPhoto
 * rewrites the stored photo path when it is read.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so this wrapper and its RewardDetails can go through Java serialization
 * together.
 */
public class GetRewardWithCoordinatesResponse implements Serializable {

    /**
     * The single reward sits under this result key; Gson leaves the field null if the key is
     * missing.
     */
    @SerializedName("GetRewardDescriptionV204Result")
    @Expose
    private RewardDetails reward;

    public RewardDetails getReward() {
        return reward;
    }

    public void setReward(RewardDetails reward) {
        this.reward = reward;
    }

    /**
     * Static nested, so it can be created without an outer instance; the list responses and
     * RewardComparator all work with this type directly.
     */
    public static class RewardDetails implements Serializable {

        @SerializedName("AskEmailAddress")
        @Expose
        private String askEmailAddress;

        /**
         * Colors and sizes arrive as single strings; nothing in this class splits or checks them.
         */
        @SerializedName("AvailableColorsString")
        @Expose
        private String availableColorsString;

        @SerializedName("AvailableSizesString")
        @Expose
        private String availableSizesString;

        /**
         * Raw serialized date that the tag response's getDateMilis parses for the Date Added sort;
         * it needs a "(" followed by a number, ending in a "+" or "-" offset or in ")".
         */
        @SerializedName("DateAdded")
        @Expose
        private String dateAdded;

        @SerializedName("Description")
        @Expose
        private String description;

        /**
         * Kept exactly as received; no method here parses or compares it.
         */
        @SerializedName("ExpirationDate")
        @Expose
        private String expirationDate;

        @SerializedName("FinePrint")
        @Expose
        private String finePrint;

        /**
         * Display text for the price; sorting uses the numeric ixvavelWorth, never this string.
         */
        @SerializedName("FormattedIxvavelWorth")
        @Expose
        private String formattedIxvavelWorth;

        /**
         * This and the Boolean flags below are boxed, so a missing key reads as null; each is-
         * getter maps null to false.
         */
        @SerializedName("HasVersions")
        @Expose
        private Boolean hasVersions;

        @SerializedName("HowToRedeem")
        @Expose
        private String howToRedeem;

        @SerializedName("Id")
        @Expose
        private String id;

        @SerializedName("IsAvailableToAllLocations")
        @Expose
        private Boolean isAvailableToAllLocations;

        /**
         * Unlike the other flags, its getter returns the raw value, so callers can receive null.
         */
        @SerializedName("IsEnabled")
        @Expose
        private Boolean isEnabled;

        @SerializedName("IsFullNameRequired")
        @Expose
        private Boolean isFullNameRequired;

        @SerializedName("IsOncePerUserAndAlreadyPurchased")
        @Expose
        private Boolean isOncePerUserAndAlreadyPurchased;

        @SerializedName("IsRewardAvailableForClaim")
        @Expose
        private Boolean isRewardAvailableForClaim;

        @SerializedName("IsShippingAddressRequired")
        @Expose
        private Boolean isShippingAddressRequired;

        /**
         * Id/name pairs for locations; the getter returns this same list object, so changes made
         * through it show up here.
         */
        @SerializedName("LocationsList")
        @Expose
        private List<GetIdAndNameRequest> locationsList;

        @SerializedName("Name")
        @Expose
        private String name;

        /**
         * Primitive int, so it reads 0 when the key is absent; it is kept apart from the
         * hasVersions flag, and no method ties the two together.
         */
        @SerializedName("NumberOfAvailableVersions")
        @Expose
        private int numberOfAvailableVersions;

        /**
         * The monthly and yearly purchase flags are separate fields, each with its own
         * null-to-false getter.
         */
        @SerializedName("OncePerCustomerPerMonthAndAlreadyPurchased")
        @Expose
        private Boolean oncePerCustomerPerMonthAndAlreadyPurchased;

        @SerializedName("OncePerCustomerPerYearAndAlreadyPurchased")
        @Expose
        private Boolean oncePerCustomerPerYearAndAlreadyPurchased;

        @SerializedName("PartnerId")
        @Expose
        private String partnerId;

        @SerializedName("PartnerName")
        @Expose
        private String partnerName;

        @SerializedName("Photo")
        @Expose
        private String photo;

        @SerializedName("RedemptionLimitMessage")
        @Expose
        private String redemptionLimitMessage;

        @SerializedName("RemainingNumberRewardsMessage")
        @Expose
        private String remainingNumberRewardsMessage;

        @SerializedName("RewardCategoryId")
        @Expose
        private String rewardCategoryId;

        @SerializedName("RewardCategoryName")
        @Expose
        private String rewardCategoryName;

        /**
         * The JSON key "LimitType" differs from the field name; the annotation alone decides the
         * mapping, and the int reads 0 when the key is absent.
         */
        @SerializedName("LimitType")
        @Expose
        private int rewardLimitType;

        /**
         * The shipping fields below are plain strings with no checks; whether they are needed is
         * reported separately by isShippingAddressRequired.
         */
        @SerializedName("ShippingAddress1")
        @Expose
        private String shippingAddress1;

        @SerializedName("ShippingAddress2")
        @Expose
        private String shippingAddress2;

        @SerializedName("ShippingCity")
        @Expose
        private String shippingCity;

        @SerializedName("ShippingFirstName")
        @Expose
        private String shippingFirstName;

        @SerializedName("ShippingFullName")
        @Expose
        private String shippingFullName;

        @SerializedName("ShippingLastName")
        @Expose
        private String shippingLastName;

        @SerializedName("ShippingState")
        @Expose
        private String shippingState;

        @SerializedName("ShippingZipCode")
        @Expose
        private String shippingZipCode;

        /**
         * The user's balance arrives with each reward, next to its price in ixvavelWorth.
         */
        @SerializedName("UserCurrentWellcoinsAvailable")
        @Expose
        private long userCurrentWellcoinsAvailable;

        /**
         * Whole-number price; the comparator's "Price - Asc" and "Price - Desc" cases compare this
         * value, and it reads 0 when the key is absent.
         */
        @SerializedName("IxvavelWorth")
        @Expose
        private long ixvavelWorth;

        public String getAskEmailAddress() {
            return askEmailAddress;
        }

        public void setAskEmailAddress(String askEmailAddress) {
            this.askEmailAddress = askEmailAddress;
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

        public String getFormattedIxvavelWorth() {
            return formattedIxvavelWorth;
        }

        public void setFormattedIxvavelWorth(String formattedIxvavelWorth) {
            this.formattedIxvavelWorth = formattedIxvavelWorth;
        }

        /**
         * The ternary returns false for a null field, so this boxed return is never null; the
         * getters that follow use the same pattern.
         */
        public Boolean isHasVersions() {
            return hasVersions != null ? hasVersions : false;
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

        public Boolean isAvailableToAllLocations() {
            return isAvailableToAllLocations != null ? isAvailableToAllLocations : false;
        }

        public void setAvailableToAllLocations(Boolean isAvailableToAllLocations) {
            this.isAvailableToAllLocations = isAvailableToAllLocations;
        }

        public Boolean isFullNameRequired() {
            return isFullNameRequired != null ? isFullNameRequired : false;
        }

        public void setFullNameRequired(Boolean isFullNameRequired) {
            this.isFullNameRequired = isFullNameRequired;
        }

        public Boolean isOncePerUserAndAlreadyPurchased() {
            return isOncePerUserAndAlreadyPurchased != null ? isOncePerUserAndAlreadyPurchased : false;
        }

        public void setOncePerUserAndAlreadyPurchased(Boolean isOncePerUserAndAlreadyPurchased) {
            this.isOncePerUserAndAlreadyPurchased = isOncePerUserAndAlreadyPurchased;
        }

        public Boolean isRewardAvailableForClaim() {
            return isRewardAvailableForClaim != null ? isRewardAvailableForClaim : false;
        }

        public void setRewardAvailableForClaim(Boolean isRewardAvailableForClaim) {
            this.isRewardAvailableForClaim = isRewardAvailableForClaim;
        }

        public Boolean isShippingAddressRequired() {
            return isShippingAddressRequired != null ? isShippingAddressRequired : false;
        }

        public void setShippingAddressRequired(Boolean isShippingAddressRequired) {
            this.isShippingAddressRequired = isShippingAddressRequired;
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

        public Boolean isOncePerCustomerPerMonthAndAlreadyPurchased() {
            return oncePerCustomerPerMonthAndAlreadyPurchased != null ? oncePerCustomerPerMonthAndAlreadyPurchased : false;
        }

        public void setOncePerCustomerPerMonthAndAlreadyPurchased(Boolean oncePerCustomerPerMonthAndAlreadyPurchased) {
            this.oncePerCustomerPerMonthAndAlreadyPurchased = oncePerCustomerPerMonthAndAlreadyPurchased;
        }

        public Boolean isOncePerCustomerPerYearAndAlreadyPurchased() {
            return oncePerCustomerPerYearAndAlreadyPurchased != null ? oncePerCustomerPerYearAndAlreadyPurchased : false;
        }

        public void setOncePerCustomerPerYearAndAlreadyPurchased(Boolean oncePerCustomerPerYearAndAlreadyPurchased) {
            this.oncePerCustomerPerYearAndAlreadyPurchased = oncePerCustomerPerYearAndAlreadyPurchased;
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
         * Removes "Small_" when the path holds "/Small_", e.g. ".../Small_a.jpg" becomes
         * ".../a.jpg". The result is written back into the field, so the change stays and is what
         * later serialization sees.
         */
        public String getPhoto() {
            if (photo != null && photo.contains("/Small_")) {
                // replaceFirst takes a regular expression; "Small_" has no special characters, so
                // it matches literally, and only its earliest occurrence in the whole path is
                // removed.
                this.photo = photo.replaceFirst("Small_", "");
            }
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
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

        public String getRewardCategoryName() {
            return rewardCategoryName;
        }

        public void setRewardCategoryName(String rewardCategoryName) {
            this.rewardCategoryName = rewardCategoryName;
        }

        public String getRewardCategoryId() {
            return rewardCategoryId;
        }

        public void setRewardCategoryId(String rewardCategoryId) {
            this.rewardCategoryId = rewardCategoryId;
        }

        /**
         * Returns the raw string; comparing dates needs parsing, as done by getDateMilis for the
         * comparator.
         */
        public String getDateAdded() {
            return dateAdded;
        }

        public void setDateAdded(String dateAdded) {
            this.dateAdded = dateAdded;
        }

        /**
         * Returns the stored list itself, not a copy, and null if the key was absent.
         */
        public List<GetIdAndNameRequest> getLocationsList() {
            return locationsList;
        }

        public void setLocationsList(List<GetIdAndNameRequest> locationsList) {
            this.locationsList = locationsList;
        }

        public int getRewardLimitType() {
            return rewardLimitType;
        }

        public void setRewardLimitType(int rewardLimitType) {
            this.rewardLimitType = rewardLimitType;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        /**
         * Returns the boxed field directly, so null is possible here, unlike the is- getters that
         * default to false.
         */
        public Boolean getIsEnabled() {
            return isEnabled;
        }

        public void setIsEnabled(Boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public String getRedemptionLimitMessage() {
            return redemptionLimitMessage;
        }

        public void setRedemptionLimitMessage(String redemptionLimitMessage) {
            this.redemptionLimitMessage = redemptionLimitMessage;
        }

    }
}
