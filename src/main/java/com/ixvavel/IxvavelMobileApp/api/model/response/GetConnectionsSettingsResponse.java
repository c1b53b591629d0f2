package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetConnectionsSettingsResponse {

    /**
     * Null when the key is missing; callers then skip the social media section.
     */
    @SerializedName("SocialMedia")
    @Expose
    private SocialMediaResponse socialMedia;

    @SerializedName("PartnersAndDevices")
    @Expose
    private List<PartnerOrDevice> partnersAndDevices;

    public SocialMediaResponse getSocialMedia() {
        return socialMedia;
    }

    public List<PartnerOrDevice> getPartnersAndDevices() {
        return partnersAndDevices;
    }
}
