/*
 * Unwraps a response whose single key holds a MobileUser.UserChildren object. Gson reads it into
 * userChild, which is null when the key is absent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddFamilyMemberV2Response {

    @SerializedName("AddFamilyMemberV37Result")
    @Expose
    private MobileUser.UserChildren userChild;

    public MobileUser.UserChildren getUserChild() {
        return userChild;
    }

    public void setUserChild(MobileUser.UserChildren userChild) {
        this.userChild = userChild;
    }

}
