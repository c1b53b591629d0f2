/*
 * Carries the partner categories and the partner list from one response, each parsed by Gson from
 * the arrays under "PartnerCategories" and "Partners"; either list stays null when its key is
 * absent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPlacesCategoriesAndPlacesWithCoordinatesResponse {

    /**
     * JSON key string available to code that unwraps the result; no field here uses it.
     */
    public static final String SERIALIZED_NAME = "GetMarketplaceByMerchantResult";
    @Expose
    @SerializedName("PartnerCategories")
    private List<GetIdAndNameRequest> partnerCategories;
    @Expose
    @SerializedName("Partners")
    private List<GetPartnersResponse> partners;

    public List<GetIdAndNameRequest> getPartnerCategories() {
        return partnerCategories;
    }

    public void setPartnerCategories(List<GetIdAndNameRequest> partnerCategories) {
        this.partnerCategories = partnerCategories;
    }

    public List<GetPartnersResponse> getPartners() {
        return partners;
    }

    public void setPartners(List<GetPartnersResponse> partners) {
        this.partners = partners;
    }
}
