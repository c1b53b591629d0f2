package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names the upload of a photo for a child not added yet; the file itself is sent beside it.
 */
public class UploadNewChildPhotoRequest {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("fileName")
    @Expose
    private String fileName;

    public UploadNewChildPhotoRequest(String username, String fileName) {
        this.username = username;
        this.fileName = fileName;
    }
}
