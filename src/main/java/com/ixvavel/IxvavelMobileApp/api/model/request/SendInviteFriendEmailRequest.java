/*
 * Holds an invite request for Gson to write as JSON: a token, the sender's username and the
 * recipients as one joined string.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendInviteFriendEmailRequest {
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Comma-separated e-mail addresses.
     */
    @SerializedName("emailAddresses")
    @Expose
    private String emailAddresses;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    public SendInviteFriendEmailRequest(String token, String emailAddresses, String username,
                                        long timeStamp) {
        this.token = token;
        this.emailAddresses = emailAddresses;
        this.username = username;
        this.timeStamp = timeStamp;
    }
}
