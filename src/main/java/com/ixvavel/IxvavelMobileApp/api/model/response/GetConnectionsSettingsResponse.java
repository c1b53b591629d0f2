package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetConnectionsSettingsResponse {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "GetConnectionsSettingsV211Result";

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

    public void setSocialMedia(SocialMediaResponse socialMedia) {
        this.socialMedia = socialMedia;
    }

    public List<PartnerOrDevice> getPartnersAndDevices() {
        return partnersAndDevices;
    }

    public void setPartnersAndDevices(List<PartnerOrDevice> partnersAndDevices) {
        this.partnersAndDevices = partnersAndDevices;
    }
}
