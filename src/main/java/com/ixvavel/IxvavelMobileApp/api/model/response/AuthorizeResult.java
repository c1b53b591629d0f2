package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of the Fitbit authorize call: the page to open and the callback address it redirects to.
 */
public class AuthorizeResult {

    @SerializedName("Url")
    @Expose
    private String url;

    /**
     * Null or empty when the server leaves it out; callers then look for "/FitbitCallback?" in the
     * address.
     */
    @SerializedName("FitbitCallback")
    @Expose
    private String fitbitCallback;

    public String getUrl() {
        return url;
    }

    public String getFitbitCallback() {
        return fitbitCallback;
    }
}
