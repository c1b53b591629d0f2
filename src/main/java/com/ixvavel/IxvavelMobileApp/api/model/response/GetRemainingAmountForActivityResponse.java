/*
 * Wraps one value read by Gson from "GetRemainingAmountForActivityResult"; the amount is kept as a
 * String, so any arithmetic needs the caller to parse it first.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetRemainingAmountForActivityResponse {

    @Expose
    @SerializedName("GetRemainingAmountForActivityResult")
    private String remainingAmount;

    public String getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(String remainingAmount) {
        this.remainingAmount = remainingAmount;
    }
}
