/*
 * Gson model of one merchant row, filled only by parsing and read through getters. Each text field
 * is null when its key is missing.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One merchant in the marketplace's browse-by-merchant list.
 */
public class GetPartnersResponse {

    @SerializedName("PartnerId")
    @Expose
    private String partnerId;

    @SerializedName("PartnerName")
    @Expose
    private String partnerName;

    @SerializedName("PartnerLocation")
    @Expose
    private String partnerLocation;

    @SerializedName("PartnerPhoto")
    @Expose
    private String partnerPhoto;

    /**
     * Id of the merchant category, matched against the category filter.
     */
    @SerializedName("PartnerTypeId")
    @Expose
    private String partnerTypeId;

    /**
     * Primitive long, so a missing RewardsNumber key reads as 0 rather than null.
     */
    @SerializedName("RewardsNumber")
    @Expose
    private long rewardsNumber;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerLocation() {
        return partnerLocation;
    }

    public String getPartnerPhoto() {
        return partnerPhoto;
    }

    public String getPartnerTypeId() {
        return partnerTypeId;
    }

    public long getRewardsNumber() {
        return rewardsNumber;
    }
}
