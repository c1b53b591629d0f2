/*
 * Binds the UpdateUserMobileAppVersionResult string from JSON into one private field that has no
 * getter or setter.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserMobileAppVersionResponse {
    @SerializedName("UpdateUserMobileAppVersionResult")
    @Expose
    private String updateUserMobileAppVersionResult;

}
