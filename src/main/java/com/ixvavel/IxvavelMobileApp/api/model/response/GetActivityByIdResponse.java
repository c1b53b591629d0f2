package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One activity alias with its amount settings, for logging it.
 */
public class GetActivityByIdResponse {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "GetActivityByIdV211Result";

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

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public long getBaseIxvavelValue() {
        return baseIxvavelValue;
    }

    public void setBaseIxvavelValue(long baseIxvavelValue) {
        this.baseIxvavelValue = baseIxvavelValue;
    }

    public boolean getIsAmountSectionEnabled() {
        return isAmountSectionEnabled;
    }

    public void setIsAmountSectionEnabled(boolean isAmountSectionEnabled) {
        this.isAmountSectionEnabled = isAmountSectionEnabled;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public Boolean getAliasIsFixedAmount() {
        return aliasIsFixedAmount;
    }

    public void setAliasIsFixedAmount(Boolean aliasIsFixedAmount) {
        this.aliasIsFixedAmount = aliasIsFixedAmount;
    }

    public List<AmountWellcoinsPair> getAmountAndWellcoinsPerAmount() {
        return amountAndWellcoinsPerAmount;
    }

    public void setAmountAndWellcoinsPerAmount(List<AmountWellcoinsPair> amountAndWellcoinsPerAmount) {
        this.amountAndWellcoinsPerAmount = amountAndWellcoinsPerAmount;
    }

    public long getActivityAmount() {
        return activityAmount;
    }

    public void setActivityAmount(long activityAmount) {
        this.activityAmount = activityAmount;
    }

    public String getThirdPartyProviders() {
        return thirdPartyProviders;
    }

    public void setThirdPartyProviders(String thirdPartyProviders) {
        this.thirdPartyProviders = thirdPartyProviders;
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

    public String getPartnerFoursquareId() {
        return partnerFoursquareId;
    }

    public void setPartnerFoursquareId(String partnerFoursquareId) {
        this.partnerFoursquareId = partnerFoursquareId;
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

        public void setKey(long key) {
            this.key = key;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }
}
