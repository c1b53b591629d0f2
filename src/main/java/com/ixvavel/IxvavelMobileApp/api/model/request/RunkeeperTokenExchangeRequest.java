/*
 * Holds the session values together with the code and redirect URI, which Gson writes as JSON
 * under the annotated keys. The class passes both through unchanged, so any encoding or exact
 * matching has to happen before construction.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Hands the authorization code and the redirect URI it was issued for to the server.
 */
public class RunkeeperTokenExchangeRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("redirectUri")
    @Expose
    private String redirectUri;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Five String parameters in a row, phoneId second and code fourth. A swapped code and
     * redirectUri compiles and sends each under the other's key.
     */
    public RunkeeperTokenExchangeRequest(String token, String phoneId, String currentUserId, String code,
                                         String redirectUri, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.code = code;
        this.redirectUri = redirectUri;
        this.timeStamp = timeStamp;
    }
}
