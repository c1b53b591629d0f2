/*
 * Describes one partner or device entry: its identifiers, display texts, logo reference and
 * whether it is connected, with each field tied to a JSON key for Gson. Instances can be built in
 * code through the ten-argument constructor or filled by Gson. Because the class has no
 * no-argument constructor, Gson creates instances without running any constructor, unless an
 * instance creator is registered, and then sets the fields directly. The setters let callers
 * change any field after creation.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Does not implement Serializable. Java serialization of an object graph that holds one of these
 * fails with NotSerializableException.
 */
public class PartnerOrDevice {

    /**
     * Primitive, so a missing or null IsConnected reads as false, both through Gson and when the
     * field is never set.
     */
    @Expose
    @SerializedName("IsConnected")
    private boolean isConnected;

    @Expose
    @SerializedName("PartnerConnectWithDescription")
    private String partnerConnectWithDescription;

    @Expose
    @SerializedName("PartnerId")
    private String partnerId;

    @Expose
    @SerializedName("PartnerLogo")
    private String partnerLogo;

    @Expose
    @SerializedName("PartnerMainDescription")
    private String partnerMainDescription;

    @Expose
    @SerializedName("PartnerManageConnectionDescription")
    private String partnerManageConnectionDescription;

    @Expose
    @SerializedName("PartnerName")
    private String partnerName;

    @Expose
    @SerializedName("PartnerShortName")
    private String partnerShortName;

    @Expose
    @SerializedName("SiteId")
    private String siteId;

    @Expose
    @SerializedName("ThirdPartyProviderCode")
    private String thirdPartyProviderCode;

    /**
     * Arguments are positional and match the field order above. The nine String parameters sit
     * side by side, so swapping two, such as partnerName and partnerShortName, still compiles and
     * stores each value in the other field.
     */
    public PartnerOrDevice(boolean isConnected, String partnerConnectWithDescription, String partnerId, String partnerLogo, String partnerMainDescription, String partnerManageConnectionDescription, String partnerName, String partnerShortName, String siteId, String thirdPartyProviderCode) {
        this.isConnected = isConnected;
        this.partnerConnectWithDescription = partnerConnectWithDescription;
        this.partnerId = partnerId;
        this.partnerLogo = partnerLogo;
        this.partnerMainDescription = partnerMainDescription;
        this.partnerManageConnectionDescription = partnerManageConnectionDescription;
        this.partnerName = partnerName;
        this.partnerShortName = partnerShortName;
        this.siteId = siteId;
        this.thirdPartyProviderCode = thirdPartyProviderCode;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Only writes the local field. Nothing else in this class changes or reacts when the flag
     * flips.
     */
    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public String getPartnerConnectWithDescription() {
        return partnerConnectWithDescription;
    }

    public void setPartnerConnectWithDescription(String partnerConnectWithDescription) {
        this.partnerConnectWithDescription = partnerConnectWithDescription;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public String getPartnerMainDescription() {
        return partnerMainDescription;
    }

    public void setPartnerMainDescription(String partnerMainDescription) {
        this.partnerMainDescription = partnerMainDescription;
    }

    public String getPartnerManageConnectionDescription() {
        return partnerManageConnectionDescription;
    }

    public void setPartnerManageConnectionDescription(String partnerManageConnectionDescription) {
        this.partnerManageConnectionDescription = partnerManageConnectionDescription;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerShortName() {
        return partnerShortName;
    }

    public void setPartnerShortName(String partnerShortName) {
        this.partnerShortName = partnerShortName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getThirdPartyProviderCode() {
        return thirdPartyProviderCode;
    }

    public void setThirdPartyProviderCode(String thirdPartyProviderCode) {
        this.thirdPartyProviderCode = thirdPartyProviderCode;
    }
}
