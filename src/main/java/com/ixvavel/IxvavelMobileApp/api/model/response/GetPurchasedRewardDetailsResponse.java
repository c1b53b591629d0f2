/*
 * Wraps a purchased reward's details: Gson reads the object under
 * "GetPurchasedRewardDetailsResult" into the VoucherOrCode type nested in
 * GetVouchersOrCodesForRewardResponse, so both responses share one shape, and the field stays null
 * if the key is absent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPurchasedRewardDetailsResponse {

    @Expose
    @SerializedName("GetPurchasedRewardDetailsResult")
    private GetVouchersOrCodesForRewardResponse.VoucherOrCode purchasedRewardDetails;

    public GetVouchersOrCodesForRewardResponse.VoucherOrCode getPurchasedRewardDetails() {
        return purchasedRewardDetails;
    }

    public void setPurchasedRewardDetails(GetVouchersOrCodesForRewardResponse.VoucherOrCode purchasedRewardDetails) {
        this.purchasedRewardDetails = purchasedRewardDetails;
    }
}
