/*
 * Gson model holding one boolean from the ReportPhotoResult key. An absent key gives false,
 * indistinguishable from an explicit false.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportPhotoResponse {

    @SerializedName("ReportPhotoResult")
    @Expose
    private boolean reportPhotoResult;

    public boolean isReportPhotoResult() {
        return reportPhotoResult;
    }

    public void setReportPhotoResult(boolean reportPhotoResult) {
        this.reportPhotoResult = reportPhotoResult;
    }
}
