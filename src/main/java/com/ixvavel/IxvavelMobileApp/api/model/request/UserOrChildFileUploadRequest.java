package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names the upload of a profile photo (of a user or a child) or an activity photo; the file itself is sent beside it.
 */
public class UserOrChildFileUploadRequest {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("fileName")
    @Expose
    private String fileName;
    @SerializedName("isActivityPhoto")
    @Expose
    private boolean isActivityPhoto;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("childId")
    @Expose
    private String childId;

    public UserOrChildFileUploadRequest(String username, String fileName, boolean isActivityPhoto,
                                        String userId, String childId) {
        this.username = username;
        this.fileName = fileName;
        this.isActivityPhoto = isActivityPhoto;
        this.userId = userId;
        this.childId = childId;
    }
}
