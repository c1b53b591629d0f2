/*
 * Bundles a new username and password with the session values so Gson can write them as one JSON
 * object under the @SerializedName keys. The fields can be set only through the constructor.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gives an account that has none (e.g. one made through Facebook) a username and password.
 */
public class CreateUsernamePasswordRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Copies all five arguments as given, with no check that username or password is non-empty.
     */
    public CreateUsernamePasswordRequest(String token, String currentUserId, String username,
                                         String password, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.username = username;
        this.password = password;
        this.timeStamp = timeStamp;
    }
}
