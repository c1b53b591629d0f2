/*
 * Holds a password change for the current user, which Gson writes as a JSON object with the
 * @SerializedName keys.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("phoneId")
    @Expose
    private String phoneId;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * Both passwords are kept and sent as plain strings, and any comparison or rule on them
     * happens outside this class.
     */
    @SerializedName("currentPassword")
    @Expose
    private String currentPassword;
    @SerializedName("newPassword")
    @Expose
    private String newPassword;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Stores each argument unchanged in its field.
     */
    public ChangePasswordRequest(String token, String phoneId, String currentUserId, String currentPassword,
                                 String newPassword, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.timeStamp = timeStamp;
    }
}
