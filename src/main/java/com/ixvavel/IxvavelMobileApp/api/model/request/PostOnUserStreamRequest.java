/*
 * Holds a status post for Gson to serialize: session values, the poster's time zone, the target
 * stream, the text and two share flags. Text is sent as given, with no trimming or length check.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Posts a status text on a user's or a partner's stream.
 */
public class PostOnUserStreamRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    @SerializedName("timeZone")
    @Expose
    private String timeZone;
    /**
     * viewedUserId and viewedPartnerId are separate keys. Under Gson's default settings whichever
     * of them is null is left out, so the body names only the target that was set.
     */
    @SerializedName("viewedUserId")
    @Expose
    private String viewedUserId;
    @SerializedName("viewedPartnerId")
    @Expose
    private String viewedPartnerId;
    @SerializedName("postText")
    @Expose
    private String postText;
    /**
     * Both share flags are primitive booleans, so Gson writes them even when false. The body
     * always contains both keys.
     */
    @SerializedName("shareWithFacebook")
    @Expose
    private boolean shareWithFacebook;
    @SerializedName("shareWithTwitter")
    @Expose
    private boolean shareWithTwitter;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Nine positional parameters: five Strings in a row, then the two share flags. Swapping the
     * flags or viewedUserId and viewedPartnerId compiles and posts to the wrong place.
     */
    public PostOnUserStreamRequest(String token, String currentUserId, String timeZone, String viewedUserId,
                                   String viewedPartnerId, String postText, boolean shareWithFacebook,
                                   boolean shareWithTwitter, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.timeZone = timeZone;
        this.viewedUserId = viewedUserId;
        this.viewedPartnerId = viewedPartnerId;
        this.postText = postText;
        this.shareWithFacebook = shareWithFacebook;
        this.shareWithTwitter = shareWithTwitter;
        this.timeStamp = timeStamp;
    }
}
