package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One activity alias with its amount settings, for logging it.
 */
public class GetActivityByIdResponse {

    @SerializedName("AliasName")
    @Expose
    private String aliasName;

    @SerializedName("BaseIxvavelValue")
    @Expose
    private long baseIxvavelValue;

    @SerializedName("IsAmountSectionEnabled")
    @Expose
    private boolean isAmountSectionEnabled;

    /**
     * Unit name such as "Steps", "Miles", "Minutes", "Ounces" or "Dollars".
     */
    @SerializedName("UnitType")
    @Expose
    private String unitType;

    /**
     * Boxed; null when the key is missing, which callers treat as not fixed.
     */
    @SerializedName("AliasIsFixedAmount")
    @Expose
    private Boolean aliasIsFixedAmount;

    @SerializedName("AmountAndWellcoinsPerAmount")
    @Expose
    private List<AmountWellcoinsPair> amountAndWellcoinsPerAmount;

    /**
     * Default amount. Primitive, so callers compare it with a pair key by value.
     */
    @SerializedName("ActivityAmount")
    @Expose
    private long activityAmount;

    @SerializedName("ThirdPartyProviders")
    @Expose
    private String thirdPartyProviders;

    @SerializedName("PartnerId")
    @Expose
    private String partnerId;

    @SerializedName("PartnerName")
    @Expose
    private String partnerName;

    @SerializedName("PartnerFoursquareId")
    @Expose
    private String partnerFoursquareId;

    public String getAliasName() {
        return aliasName;
    }

    public long getBaseIxvavelValue() {
        return baseIxvavelValue;
    }

    public boolean getIsAmountSectionEnabled() {
        return isAmountSectionEnabled;
    }

    public String getUnitType() {
        return unitType;
    }

    public Boolean getAliasIsFixedAmount() {
        return aliasIsFixedAmount;
    }

    public List<AmountWellcoinsPair> getAmountAndWellcoinsPerAmount() {
        return amountAndWellcoinsPerAmount;
    }

    public long getActivityAmount() {
        return activityAmount;
    }

    public String getThirdPartyProviders() {
        return thirdPartyProviders;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerFoursquareId() {
        return partnerFoursquareId;
    }

    /**
     * One selectable amount (Key) and the wellcoins it earns (Value).
     */
    public static class AmountWellcoinsPair {

        @SerializedName("Key")
        @Expose
        private long key;

        @SerializedName("Value")
        @Expose
        private long value;

        public long getKey() {
            return key;
        }

        public long getValue() {
            return value;
        }
    }
}
