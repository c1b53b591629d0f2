/*
 * Holds one page of a who-to-follow query: session values, a numeric requestType, an optional
 * search text, paging numbers and contact e-mails. Gson writes them as JSON under the annotated
 * keys, and nothing here checks that they fit together.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetUsersToFollowRequest {
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("currentUserId")
    @Expose
    private String currentUserId;
    /**
     * Gson writes this as a bare JSON number, so 2 goes out as "requestType": 2. Zero is sent as
     * well, because a primitive is never omitted.
     */
    @SerializedName("requestType")
    @Expose
    private int requestType;
    /**
     * Under Gson's default settings a null searchString is left out of the body, whereas page and
     * rows are always present.
     */
    @SerializedName("searchString")
    @Expose
    private String searchString;
    /**
     * page and rows are ints, so page 0 with rows 20 is sent as "page": 0, "rows": 20. No range is
     * enforced here, and negative values go out unchanged.
     */
    @SerializedName("page")
    @Expose
    private int page;
    @SerializedName("rows")
    @Expose
    private int rows;
    /**
     * Comma-separated contact e-mail addresses, or null when the request type does not use them.
     */
    @SerializedName("emailsFromUserContacts")
    @Expose
    private String emailsFromUserContacts;
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Eight positional parameters, with page and rows next to each other as ints. Swapping them
     * compiles and asks for page 20 of size 0 instead of page 0 of size 20.
     */
    public GetUsersToFollowRequest(String token, String currentUserId, int requestType, String searchString,
                                   int page, int rows, String emailsFromUserContacts, long timeStamp) {
        this.token = token;
        this.currentUserId = currentUserId;
        this.requestType = requestType;
        this.searchString = searchString;
        this.page = page;
        this.rows = rows;
        this.emailsFromUserContacts = emailsFromUserContacts;
        this.timeStamp = timeStamp;
    }
}
