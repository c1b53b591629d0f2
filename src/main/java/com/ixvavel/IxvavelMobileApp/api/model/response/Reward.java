/*
 * Gson model of one purchased reward: id, name, vendor, purchase time kept as a raw string, and a
 * fulfillment type as a nullable Integer read back with a 0 default.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("RewardId")
    @Expose
    private String id;

    @SerializedName("RewardName")
    @Expose
    private String name;

    /**
     * Kept as the string the server sends; nothing here parses or validates its format.
     */
    @SerializedName("PurchasedTimestampUTC")
    @Expose
    private String purchaseTimestampUTC;

    @SerializedName("VendorName")
    @Expose
    private String vendorName;

    /**
     * Boxed so that an absent key stays null rather than 0; the getter decides what callers see.
     */
    @SerializedName("FulfillmentType")
    @Expose
    private Integer fulfillmentType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurchaseTimestampUTC() {
        return purchaseTimestampUTC;
    }

    public void setPurchaseTimestampUTC(String purchaseTimestampUTC) {
        this.purchaseTimestampUTC = purchaseTimestampUTC;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public Integer getFulfillmentType() {
        // For example, a reply without FulfillmentType leaves the field null and this returns 0,
        // while a reply with 2 returns 2. Passing null to the setter still yields 0 here.
        return fulfillmentType != null ? fulfillmentType : 0;
    }

    public void setFulfillmentType(Integer fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }
}
