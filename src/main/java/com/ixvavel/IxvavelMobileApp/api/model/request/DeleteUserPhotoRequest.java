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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
