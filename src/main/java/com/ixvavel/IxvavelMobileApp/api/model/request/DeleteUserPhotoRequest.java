package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes an uploaded photo that was not used, by the file name the upload returned.
 */
public class DeleteUserPhotoRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public DeleteUserPhotoRequest(String token, String fileName, long timeStamp) {
        this.token = token;
        this.fileName = fileName;
        this.timeStamp = timeStamp;
    }
}
