/*
 * Packs the session ids with the partner account's id number, optional password, site id and
 * partner id into one JSON request body for Gson. The constructor sets every field, and Gson reads
 * the fields by reflection. With default Gson settings, a null password is left out of the JSON.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Connects a partner site account by its id number (and password, when one is given).
 */
public class VerifyPartnerCredentialsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("idNumber")
    @Expose
    private String idNumber;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("siteId")
    @Expose
    private String siteId;
    @SerializedName("partnerId")
    @Expose
    private String partnerId;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Copies each argument unchanged and performs no validation of the id number or password.
     */
    public VerifyPartnerCredentialsRequest(String token, String phoneId, String currentUserId,
                                           String idNumber, String password, String siteId, String partnerId,
                                           long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.idNumber = idNumber;
        this.password = password;
        this.siteId = siteId;
        this.partnerId = partnerId;
        this.timeStamp = timeStamp;
    }
}
