/*
 * Receives one activity record from a JSON response. Gson fills each field from the capitalized
 * key in its @SerializedName annotation, so Java names and JSON keys differ in case and, for
 * aliasId, in wording. The class does no computing: the 22-argument constructor lets code build an
 * instance directly, and each getter or setter reads or writes one field. When Gson builds an
 * instance from JSON, keys missing from the response leave primitive fields at 0 or false and
 * String fields at null.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Activity {

    /**
     * Primitive long: a missing ActivityAmount key, or a JSON null for it, leaves 0. A real 0
     * therefore cannot be told apart from an absent value.
     */
    @SerializedName("ActivityAmount")
    @Expose
    private long activityAmount;

    @SerializedName("ActivityId")
    @Expose
    private String activityId;

    @Nullable
    @SerializedName("AliasAmount")
    @Expose
    private long aliasAmount;

    @SerializedName("AliasPartnerId")
    @Expose
    private String aliasPartnerId;

    @SerializedName("AliasPartnerName")
    @Expose
    private String aliasPartnerName;

    @SerializedName("BaseIxvavelValue")
    @Expose
    private long baseIxvavelValue;

    @SerializedName("CustomName")
    @Expose
    private String customName;

    @SerializedName("ExtraSearchTerms")
    @Expose
    private String extraSearchTerms;

    /**
     * The JSON key Id lands in aliasId, while ActivityId has its own field above. Code that wants
     * the ActivityId value must call getActivityId, not getAliasId.
     */
    @SerializedName("Id")
    @Expose
    private String aliasId;

    /**
     * The boolean flags are primitives, so a flag absent from the response reads as false.
     */
    @SerializedName("IsAmountSectionEnabled")
    @Expose
    private boolean isAmountSectionEnabled;

    @SerializedName("IsCustom")
    @Expose
    private boolean isCustom;

    @SerializedName("IsDefault")
    @Expose
    private boolean isDefault;

    @Nullable
    @SerializedName("IsFixedAmount")
    @Expose
    private boolean isFixedAmount;

    @SerializedName("LongDescription")
    @Expose
    private String longDescription;

    /**
     * maxValue is a plain long with no link enforced to activityAmount or aliasAmount. Nothing
     * here caps either amount at it.
     */
    @SerializedName("MaxValue")
    @Expose
    private long maxValue;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("ShortDescription")
    @Expose
    private String shortDescription;

    @Nullable
    @SerializedName("ShouldDisplayHidden")
    @Expose
    private boolean shouldDisplayHidden;

    @SerializedName("SortName")
    @Expose
    private String sortName;

    /**
     * Kept as the raw String from the response; this class does no parsing of it.
     */
    @SerializedName("ThirdPartyProviders")
    @Expose
    private String thirdPartyProviders;

    @SerializedName("TotalCount")
    @Expose
    private long totalCount;

    /**
     * This field is an int while the amounts are longs. A JSON number outside the int range makes
     * Gson fail the parse with an exception rather than truncate it.
     */
    @SerializedName("UnitTypeId")
    @Expose
    private int unitTypeId;

    /**
     * Parameters follow declaration order. Runs of same-typed neighbours, such as
     * isAmountSectionEnabled, isCustom, isDefault and isFixedAmount, mean that swapped arguments
     * compile silently. Gson does not call this constructor when parsing, because the class has no
     * no-argument constructor, so nothing added here runs for parsed instances.
     */
    public Activity(long activityAmount,
                    String activityId,
                    long aliasAmount,
                    String aliasPartnerId,
                    String aliasPartnerName,
                    long baseIxvavelValue,
                    String customName,
                    String extraSearchTerms,
                    String aliasId,
                    boolean isAmountSectionEnabled,
                    boolean isCustom,
                    boolean isDefault,
                    boolean isFixedAmount,
                    String longDescription,
                    long maxValue,
                    String name,
                    String shortDescription,
                    boolean shouldDisplayHidden,
                    String sortName,
                    String thirdPartyProviders,
                    long totalCount,
                    int unitTypeId) {
        this.activityAmount = activityAmount;
        this.activityId = activityId;
        this.aliasAmount = aliasAmount;
        this.aliasPartnerId = aliasPartnerId;
        this.aliasPartnerName = aliasPartnerName;
        this.baseIxvavelValue = baseIxvavelValue;
        this.customName = customName;
        this.extraSearchTerms = extraSearchTerms;
        this.aliasId = aliasId;
        this.isAmountSectionEnabled = isAmountSectionEnabled;
        this.isCustom = isCustom;
        this.isDefault = isDefault;
        this.isFixedAmount = isFixedAmount;
        this.longDescription = longDescription;
        this.maxValue = maxValue;
        this.name = name;
        this.shortDescription = shortDescription;
        this.shouldDisplayHidden = shouldDisplayHidden;
        this.sortName = sortName;
        this.thirdPartyProviders = thirdPartyProviders;
        this.totalCount = totalCount;
        this.unitTypeId = unitTypeId;
    }

    public long getActivityAmount() {
        return activityAmount;
    }

    public void setActivityAmount(long activityAmount) {
        this.activityAmount = activityAmount;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Nullable
    public long getAliasAmount() {
        return aliasAmount;
    }

    public void setAliasAmount(@Nullable long aliasAmount) {
        this.aliasAmount = aliasAmount;
    }

    public String getAliasPartnerId() {
        return aliasPartnerId;
    }

    public void setAliasPartnerId(String aliasPartnerId) {
        this.aliasPartnerId = aliasPartnerId;
    }

    public String getAliasPartnerName() {
        return aliasPartnerName;
    }

    public void setAliasPartnerName(String aliasPartnerName) {
        this.aliasPartnerName = aliasPartnerName;
    }

    public long getBaseIxvavelValue() {
        return baseIxvavelValue;
    }

    public void setBaseIxvavelValue(long baseIxvavelValue) {
        this.baseIxvavelValue = baseIxvavelValue;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getExtraSearchTerms() {
        return extraSearchTerms;
    }

    public void setExtraSearchTerms(String extraSearchTerms) {
        this.extraSearchTerms = extraSearchTerms;
    }

    public String getAliasId() {
        return aliasId;
    }

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    /**
     * The getter is isAmountSectionEnabled and the setter is setAmountSectionEnabled, the
     * JavaBeans pattern for is-prefixed boolean fields. Gson reads and writes the fields directly,
     * so renaming these methods does not affect parsing.
     */
    public boolean isAmountSectionEnabled() {
        return isAmountSectionEnabled;
    }

    public void setAmountSectionEnabled(boolean amountSectionEnabled) {
        isAmountSectionEnabled = amountSectionEnabled;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The parameter is called aDefault because default is a reserved word in Java.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Nullable
    public boolean isFixedAmount() {
        return isFixedAmount;
    }

    public void setFixedAmount(@Nullable boolean fixedAmount) {
        isFixedAmount = fixedAmount;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Nullable
    public boolean isShouldDisplayHidden() {
        return shouldDisplayHidden;
    }

    public void setShouldDisplayHidden(@Nullable boolean shouldDisplayHidden) {
        this.shouldDisplayHidden = shouldDisplayHidden;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getThirdPartyProviders() {
        return thirdPartyProviders;
    }

    public void setThirdPartyProviders(String thirdPartyProviders) {
        this.thirdPartyProviders = thirdPartyProviders;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getUnitTypeId() {
        return unitTypeId;
    }

    public void setUnitTypeId(int unitTypeId) {
        this.unitTypeId = unitTypeId;
    }

}
