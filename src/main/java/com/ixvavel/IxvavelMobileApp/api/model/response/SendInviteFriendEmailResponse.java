/*
 * Holds the reply to sending invite emails as Gson reads it: counts of emails sent and invites
 * remaining, coin figures, the invitation code and link, the ExistingUsers list, and outcome
 * flags. Fields bind to exact JSON keys through @SerializedName. Absent keys leave numbers at 0,
 * flags at false and objects at null. The class only stores and returns these values.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SendInviteFriendEmailResponse {
    /**
     * Outer key for this object in a wrapped reply; it is static, so Gson leaves it out of the
     * object's own fields.
     */
    public static final String SERIALIZED_NAME = "SendInviteFriendEmailResult";

    /**
     * Numeric here, while SelectActivityResponse keeps the same key as a String. A quoted JSON
     * number such as "120" still reads into this long, but non-numeric text fails parsing.
     */
    @SerializedName("CurrentUserWellcoins")
    @Expose
    private long currentUserWellcoins;
    @SerializedName("EmailsSent")
    @Expose
    private long emailsSent;
    /**
     * Null when the key is missing, while an empty JSON array gives an empty list, so callers must
     * handle both.
     */
    @SerializedName("ExistingUsers")
    @Expose
    private List<String> existingUsers;
    @SerializedName("InvitationCode")
    @Expose
    private String invitationCode;
    /**
     * Counts stay at 0 when absent, so 0 invites remaining cannot be told apart from a reply
     * without this key.
     */
    @SerializedName("InvitesRemaining")
    @Expose
    private long invitesRemaining;
    @SerializedName("TotalUserWellcoins")
    @Expose
    private long totalUserWellcoins;
    @SerializedName("WellcoinsEarned")
    @Expose
    private long wellcoinsEarned;
    /**
     * Kept exactly as received; no check is made that it is a well-formed link.
     */
    @SerializedName("InviteURL")
    @Expose
    private String inviteURL;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Succeeded")
    @Expose
    private boolean succeeded;
    /**
     * Flag stored as sent; the class does not derive it from WellcoinsEarned or any other field.
     */
    @SerializedName("GotFullWcForInvite")
    @Expose
    private boolean gotFullWcForInvite;

    /**
     * @return CurrentUserWellcoins
     */
    public long getCurrentUserWellcoins() {
        return currentUserWellcoins;
    }

    /**
     * @param currentUserWellcoins CurrentUserWellcoins
     */
    public void setCurrentUserWellcoins(long currentUserWellcoins) {
        this.currentUserWellcoins = currentUserWellcoins;
    }

    /**
     * @return EmailsSent
     */
    public long getEmailsSent() {
        return emailsSent;
    }

    /**
     * @param emailsSent EmailsSent
     */
    public void setEmailsSent(long emailsSent) {
        this.emailsSent = emailsSent;
    }

    /**
     * @return ExistingUsers
     */
    public List<String> getExistingUsers() {
        // Returns the stored list itself, so changes to it change this response.
        return existingUsers;
    }

    /**
     * @param existingUsers ExistingUsers
     */
    public void setExistingUsers(List<String> existingUsers) {
        this.existingUsers = existingUsers;
    }

    /**
     * @return InvitationCode
     */
    public String getInvitationCode() {
        return invitationCode;
    }

    /**
     * @param invitationCode InvitationCode
     */
    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    /**
     * @return InvitesRemaining
     */
    public long getInvitesRemaining() {
        return invitesRemaining;
    }

    /**
     * @param invitesRemaining InvitesRemaining
     */
    public void setInvitesRemaining(long invitesRemaining) {
        this.invitesRemaining = invitesRemaining;
    }

    /**
     * @return TotalUserWellcoins
     */
    public long getTotalUserWellcoins() {
        return totalUserWellcoins;
    }

    /**
     * @param totalUserWellcoins TotalUserWellcoins
     */
    public void setTotalUserWellcoins(long totalUserWellcoins) {
        this.totalUserWellcoins = totalUserWellcoins;
    }

    /**
     * @return WellcoinsEarned
     */
    public long getWellcoinsEarned() {
        return wellcoinsEarned;
    }

    /**
     * @param wellcoinsEarned WellcoinsEarned
     */
    public void setWellcoinsEarned(long wellcoinsEarned) {
        this.wellcoinsEarned = wellcoinsEarned;
    }

    /**
     * @return InviteURL
     */
    public String getInviteURL() {
        return inviteURL;
    }

    /**
     * @param inviteURL InviteURL
     */
    public void setInviteURL(String inviteURL) {
        this.inviteURL = inviteURL;
    }

    /**
     * @return Message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return Succeeded
     */
    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * @param succeeded Succeeded
     */
    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    /**
     * @return GotFullWcForInvite
     */
    public boolean isGotFullWcForInvite() {
        return gotFullWcForInvite;
    }

    /**
     * @param gotFullWcForInvite GotFullWcForInvite
     */
    public void setGotFullWcForInvite(boolean gotFullWcForInvite) {
        this.gotFullWcForInvite = gotFullWcForInvite;
    }


}
