/*
 * Gson model whose only field is the boolean reply, under the
 * SaveDeviceMessageServiceCredentialsResult key, to saving device messaging credentials. A missing
 * key reads as false, exactly like a reported failure.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveDeviceMessageServiceCredentialsResponse {

    @SerializedName("SaveDeviceMessageServiceCredentialsResult")
    @Expose
    private boolean saveDeviceMessageServiceCredentialsResult;

    public boolean isSaveDeviceMessageServiceCredentialsResult() {
        return saveDeviceMessageServiceCredentialsResult;
    }

    public void setSaveDeviceMessageServiceCredentialsResult(boolean saveDeviceMessageServiceCredentialsResult) {
        this.saveDeviceMessageServiceCredentialsResult = saveDeviceMessageServiceCredentialsResult;
    }

}
