/*
 * Holds the three Strings and a timestamp that save or clear the push token, for Gson to
 * serialize. The constructor is the only code here that sets them.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Saves the device's push registration token; a null deviceToken clears it.
 */
public class SaveDeviceMessageServiceCredentialsRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * Under Gson's default settings a null here is left out of the body entirely, so the clearing
     * call sends no deviceToken key at all, not "deviceToken": null.
     */
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public SaveDeviceMessageServiceCredentialsRequest(String token, String currentUserId, String deviceToken,
                                                      long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.deviceToken = deviceToken;
        this.timeStamp = timeStamp;
    }
}
