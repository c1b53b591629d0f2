/*
 * Reads a single boolean result key through Gson. Because the field is a primitive, a missing or
 * null value reads as false, the same as an explicit false.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CanJoinEmployerProgramResponse {

    @SerializedName("CanJoinEmployerProgramResult")
    @Expose
    private boolean canJoinEmployerProgramResult;

    public boolean isCanJoinEmployerProgramResult() {
        return canJoinEmployerProgramResult;
    }

    public void setCanJoinEmployerProgramResult(boolean CanJoinEmployerProgramResult) {
        this.canJoinEmployerProgramResult = CanJoinEmployerProgramResult;
    }

}
