/*
 * Maps the reply that lists a user's eGC purchases for one reward onto a list of eCardReward
 * entries. Each entry has display text (fine print, redemption steps, names), a purchase timestamp
 * kept as the raw string, a card URL and a long worth. Only the entry type implements
 * Serializable; the outer response does not.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetUsereGCsByRewardIdResponse {
    @SerializedName("GetUsereGCsByRewardIdResult")
    @Expose
    private List<eCardReward> eCardRewards;

    /**
     * Static nested, so serializing an entry does not pull in the outer response, which is not
     * Serializable.
     */
    public static class eCardReward implements Serializable {
        @SerializedName("eGCUrl")
        private String eGCUrl;
        @SerializedName("FinePrint")
        @Expose
        private String finePrint;

        @SerializedName("HowToRedeem")
        @Expose
        private String howToRedeem;

        /**
         * Kept as the raw string from the JSON; no parsing or time-zone conversion happens in this
         * class.
         */
        @SerializedName("PurchaseTimestampUTC")
        @Expose
        private String purchaseTimestampUTC;

        @SerializedName("RewardDescription")
        @Expose
        private String rewardDescription;

        @SerializedName("RewardName")
        @Expose
        private String rewardName;

        @SerializedName("UserFullName")
        @Expose
        private String userFullName;

        /**
         * Left at 0 when IxvavelWorth is absent.
         */
        @SerializedName("IxvavelWorth")
        @Expose
        private long ixvavelWorth;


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

        public String getPurchaseTimestampUTC() {
            return purchaseTimestampUTC;
        }

        public void setPurchaseTimestampUTC(String purchaseTimestampUTC) {
            this.purchaseTimestampUTC = purchaseTimestampUTC;
        }

        public String getRewardDescription() {
            return rewardDescription;
        }

        public void setRewardDescription(String rewardDescription) {
            this.rewardDescription = rewardDescription;
        }

        public String getRewardName() {
            return rewardName;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public String getUserFullName() {
            return userFullName;
        }

        public void setUserFullName(String userFullName) {
            this.userFullName = userFullName;
        }

        public long getIxvavelWorth() {
            return ixvavelWorth;
        }

        public void setIxvavelWorth(long ixvavelWorth) {
            this.ixvavelWorth = ixvavelWorth;
        }

        /**
         * The accessor names keep the field's lower-case e, which gives geteGCUrl rather than
         * getEGCUrl.
         */
        public String geteGCUrl() {
            return eGCUrl;
        }

        public void seteGCUrl(String eGCUrl) {
            this.eGCUrl = eGCUrl;
        }
    }
}
