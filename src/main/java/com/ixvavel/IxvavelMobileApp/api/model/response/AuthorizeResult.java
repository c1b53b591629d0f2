package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of the Fitbit authorize call: the page to open and the callback address it redirects to.
 */
public class AuthorizeResult {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "FitbitAuthorizeV211Result";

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

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFitbitCallback() {
        return fitbitCallback;
    }

    public void setFitbitCallback(String fitbitCallback) {
        this.fitbitCallback = fitbitCallback;
    }
}
