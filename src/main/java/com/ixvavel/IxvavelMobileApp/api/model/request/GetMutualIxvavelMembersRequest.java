/*
 * Holds a token, a single String of contact emails and a timestamp, serialized by Gson under the
 * keys "Token", "EmailsFromUserContacts" and "TimeStamp".
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetMutualIxvavelMembersRequest {

    @Expose
    @SerializedName("Token")
    private String token;
    /**
     * The emails travel as one String, not a list, so whatever joining format the caller uses is
     * sent as is; nothing here splits or checks it.
     */
    @Expose
    @SerializedName("EmailsFromUserContacts")
    private String emailsFromUserContacts;
    @Expose
    @SerializedName("TimeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param emailsFromUserContacts
     */
    public GetMutualIxvavelMembersRequest(String token, String emailsFromUserContacts, long timeStamp) {
        // Stores the three arguments as given; a null token or email string is kept and, under
        // Gson's default settings, its key is left out of the JSON.
        this.token = token;
        this.emailsFromUserContacts = emailsFromUserContacts;
        this.timeStamp = timeStamp;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token The token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return The emailsFromUserContacts
     */
    public String getEmailsFromUserContacts() {
        return emailsFromUserContacts;
    }

    /**
     * @param emailsFromUserContacts The emailsFromUserContacts
     */
    public void setEmailsFromUserContacts(String emailsFromUserContacts) {
        this.emailsFromUserContacts = emailsFromUserContacts;
    }

    /**
     * @return The TimeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp The TimeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
