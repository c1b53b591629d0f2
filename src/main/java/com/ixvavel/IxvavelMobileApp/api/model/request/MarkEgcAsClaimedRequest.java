/*
 * Holds a gift-card claim as three Strings that Gson writes as JSON under their annotated keys.
 * The class has no setters or getters.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Carries no user id or timestamp.
 */
public class MarkEgcAsClaimedRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("egCode")
    @Expose
    private String egCode;
    @SerializedName("merchantCode")
    @Expose
    private String merchantCode;

    /**
     * egCode and merchantCode are adjacent Strings, so passing them in reverse compiles and sends
     * each code under the other's key.
     */
    public MarkEgcAsClaimedRequest(String token, String egCode, String merchantCode) {
        this.token = token;
        this.egCode = egCode;
        this.merchantCode = merchantCode;
    }
}
