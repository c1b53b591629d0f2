/*
 * Maps a reward-redemption reply that may hold its items under any of three result keys, codes,
 * vouchers or eGCs, each read into its own list. Gson fills only the lists whose keys appear in
 * the JSON and leaves the others null, so callers must check which one is present. One shared
 * VoucherOrCode type covers all three lists, so any field a reply leaves out stays null, or false
 * and 0 for the primitives. Both classes implement Serializable, and because VoucherOrCode is an
 * inner class, serializing an item also writes its enclosing response.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetVouchersOrCodesForRewardResponse implements Serializable{
    /**
     * Which list is non-null is what tells codes, vouchers and eGCs apart; the element type is the
     * same for all three.
     */
    @SerializedName("GetUserRewardCodesByRewardIdResult")
    @Expose
    private List<VoucherOrCode> rewardCodes;

    @SerializedName("GetUserVouchersByRewardIdResult")
    @Expose
    private List<VoucherOrCode> rewardVouchers;

    /**
     * Uses the same key as the list in GetUsereGCsByRewardIdResponse, so the same JSON can be read
     * by either class, here into VoucherOrCode items instead of eCardReward.
     */
    @SerializedName("GetUsereGCsByRewardIdResult")
    @Expose
    private List<VoucherOrCode> rewardeGiftCards;

    public List<VoucherOrCode> getRewardCodes() {
        return rewardCodes;
    }

    public void setRewardCodes(List<VoucherOrCode> rewardCodes) {
        this.rewardCodes = rewardCodes;
    }

    public List<VoucherOrCode> getRewardVouchers() {
        return rewardVouchers;
    }

    public void setRewardVouchers(List<VoucherOrCode> rewardVouchers) {
        this.rewardVouchers = rewardVouchers;
    }

    public List<VoucherOrCode> getRewardeGiftCards() {
        return rewardeGiftCards;
    }

    public void setRewardeGiftCards(List<VoucherOrCode> rewardeGiftCards) {
        this.rewardeGiftCards = rewardeGiftCards;
    }

    /**
     * Not static, so each instance holds a hidden reference to an enclosing
     * GetVouchersOrCodesForRewardResponse, and Java serialization writes that along with the item.
     * The outer class implements Serializable so that this write does not throw
     * NotSerializableException.
     */
    public class VoucherOrCode implements Serializable {

        @SerializedName("AdRewardFileFullPath")
        @Expose
        private String adRewardFileFullPath;

        @SerializedName("FinePrint")
        @Expose
        private String finePrint;

        @SerializedName("HowToRedeem")
        @Expose
        private String howToRedeem;

        /**
         * A primitive flag, so a missing IsAdReward key reads as false, the same as an explicit
         * false.
         */
        @SerializedName("IsAdReward")
        @Expose
        private boolean isAdReward;

        /**
         * Two date keys are kept, PurchaseDate here and PurchaseTimestampUTC in purchaseDateAsDate
         * below. Both stay raw strings, and this class derives neither from the other.
         */
        @SerializedName("PurchaseDate")
        @Expose
        private String purchaseDate;

        /**
         * Despite its Java name this field is a String copied straight from PurchaseTimestampUTC;
         * no date object is built.
         */
        @SerializedName("PurchaseTimestampUTC")
        @Expose
        private String purchaseDateAsDate;

        /**
         * RewardCode, VoucherNumber and EgcCode are separate keys, and each stays null unless its
         * key is present.
         */
        @SerializedName("RewardCode")
        @Expose
        private String rewardCode;

        @SerializedName("RewardCodeId")
        @Expose
        private String rewardCodeId;

        @SerializedName("RewardName")
        @Expose
        private String rewardName;

        @SerializedName("RewardDescription")
        @Expose
        private String rewardDescription;

        /**
         * The selected location id and address arrive as separate strings; nothing here checks
         * that they belong together.
         */
        @SerializedName("SelectedLocationAddress")
        @Expose
        private String selectedLocationAddress;

        @SerializedName("SelectedLocationId")
        @Expose
        private String selectedLocationId;

        @SerializedName("UserFullName")
        @Expose
        private String userFullName;

        /**
         * Vendor id, name and type code come as three independent strings; nothing here looks one
         * up from another.
         */
        @SerializedName("VendorId")
        @Expose
        private String vendorId;

        @SerializedName("VendorName")
        @Expose
        private String vendorName;

        @SerializedName("VendorTypeCode")
        @Expose
        private String vendorTypeCode;

        /**
         * VersionColor and VersionSize are free-form strings; no set of allowed values is checked
         * here.
         */
        @SerializedName("VersionColor")
        @Expose
        private String versionColor;

        @SerializedName("VersionSize")
        @Expose
        private String versionSize;

        @SerializedName("VoucherNumber")
        @Expose
        private String voucherNumber;

        /**
         * Primitive long, so a missing IxvavelWorth reads as 0 rather than null, and callers
         * cannot tell a missing value from zero.
         */
        @SerializedName("IxvavelWorth")
        @Expose
        private long ixvavelWorth;

        @SerializedName("eGCUrl")
        @Expose
        private String eGCUrl;

        @SerializedName("EgcCode")
        @Expose
        private String egcCode;

        @SerializedName("MerchantCode")
        @Expose
        private String merchantCode;

        public String getAdRewardFileFullPath() {
            return adRewardFileFullPath;
        }

        public void setAdRewardFileFullPath(String adRewardFileFullPath) {
            this.adRewardFileFullPath = adRewardFileFullPath;
        }

        public String getFinePrint() {
            return finePrint;
        }

        public void setFinePrint(String finePrint) {
            this.finePrint = finePrint;
        }

        public String getHowToRedeem() {
            return howToRedeem;
        }

        public void setHowToRedeem(String howToRedeem) {
            this.howToRedeem = howToRedeem;
        }

        public boolean isAdReward() {
            return isAdReward;
        }

        public void setIsAdReward(boolean isAdReward) {
            this.isAdReward = isAdReward;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public void setPurchaseDate(String purchaseDate) {
            this.purchaseDate = purchaseDate;
        }

        public String getRewardCode() {
            return rewardCode;
        }

        public void setRewardCode(String rewardCode) {
            this.rewardCode = rewardCode;
        }

        public String getRewardCodeId() {
            return rewardCodeId;
        }

        public void setRewardCodeId(String rewardCodeId) {
            this.rewardCodeId = rewardCodeId;
        }

        public String getRewardName() {
            return rewardName;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public String getSelectedLocationAddress() {
            return selectedLocationAddress;
        }

        public void setSelectedLocationAddress(String selectedLocationAddress) {
            this.selectedLocationAddress = selectedLocationAddress;
        }

        public String getSelectedLocationId() {
            return selectedLocationId;
        }

        public void setSelectedLocationId(String selectedLocationId) {
            this.selectedLocationId = selectedLocationId;
        }

        public String getUserFullName() {
            return userFullName;
        }

        public void setUserFullName(String userFullName) {
            this.userFullName = userFullName;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getVendorName() {
            return vendorName;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getVendorTypeCode() {
            return vendorTypeCode;
        }

        public void setVendorTypeCode(String vendorTypeCode) {
            this.vendorTypeCode = vendorTypeCode;
        }

        public String getVersionColor() {
            return versionColor;
        }

        public void setVersionColor(String versionColor) {
            this.versionColor = versionColor;
        }

        public String getVersionSize() {
            return versionSize;
        }

        public void setVersionSize(String versionSize) {
            this.versionSize = versionSize;
        }

        public String getVoucherNumber() {
            return voucherNumber;
        }

        public void setVoucherNumber(String voucherNumber) {
            this.voucherNumber = voucherNumber;
        }

        public long getIxvavelWorth() {
            return ixvavelWorth;
        }

        public void setIxvavelWorth(long ixvavelWorth) {
            this.ixvavelWorth = ixvavelWorth;
        }

        public String getRewardDescription() {
            return rewardDescription;
        }

        public void setRewardDescription(String rewardDescription) {
            this.rewardDescription = rewardDescription;
        }

        /**
         * Returns the raw PurchaseTimestampUTC string; turning it into a date is left to the
         * caller.
         */
        public String getPurchaseDateAsDate() {
            return purchaseDateAsDate;
        }

        public void setPurchaseDateAsDate(String purchaseDateAsDate) {
            this.purchaseDateAsDate = purchaseDateAsDate;
        }

        public String geteGCUrl() {
            return eGCUrl;
        }

        public void seteGCUrl(String eGCUrl) {
            this.eGCUrl = eGCUrl;
        }

        public String getEgcCode() {
            return egcCode;
        }

        public void setEgcCode(String egcCode) {
            this.egcCode = egcCode;
        }

        public String getMerchantCode() {
            return merchantCode;
        }

        public void setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
        }
    }

}
