/*
 * Carries a user's shipping name and address, with the token, phone id, user id and a time stamp,
 * as a JSON body built by Gson. All values are set once in the constructor and read by reflection.
 * Full, first and last name are stored separately, and none is derived from the others. With
 * Gson's default null handling, any address field left null is simply omitted from the JSON.
 */
package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateUserShippingAddressRequest {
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
     * Sent alongside shippingFirstName and shippingLastName; this class does not check that they
     * agree.
     */
    @SerializedName("shippingFullName")
    @Expose
    private String shippingFullName;
    @SerializedName("shippingFirstName")
    @Expose
    private String shippingFirstName;
    @SerializedName("shippingLastName")
    @Expose
    private String shippingLastName;
    /**
     * The address fields are null when only the name is saved.
     */
    @SerializedName("shippingAddress1")
    @Expose
    private String shippingAddress1;
    @SerializedName("shippingAddress2")
    @Expose
    private String shippingAddress2;
    @SerializedName("shippingCity")
    @Expose
    private String shippingCity;
    @SerializedName("shippingState")
    @Expose
    private String shippingState;
    @SerializedName("shippingZipCode")
    @Expose
    private String shippingZipCode;
    /**
     * A primitive long, so it is always written, even as 0.
     */
    @SerializedName("timeStamp")
    @Expose
    private long timeStamp;

    /**
     * Takes eleven Strings in field order and then the time stamp. Address strings in neighbouring
     * positions, such as city and state, compile fine if swapped, so callers must keep the order.
     */
    public UpdateUserShippingAddressRequest(String token, String phoneId, String currentUserId,
                                            String shippingFullName, String shippingFirstName,
                                            String shippingLastName, String shippingAddress1,
                                            String shippingAddress2, String shippingCity,
                                            String shippingState, String shippingZipCode, long timeStamp) {
        this.token = token;
        this.phoneId = phoneId;
        this.currentUserId = currentUserId;
        this.shippingFullName = shippingFullName;
        this.shippingFirstName = shippingFirstName;
        this.shippingLastName = shippingLastName;
        this.shippingAddress1 = shippingAddress1;
        this.shippingAddress2 = shippingAddress2;
        this.shippingCity = shippingCity;
        this.shippingState = shippingState;
        this.shippingZipCode = shippingZipCode;
        this.timeStamp = timeStamp;
    }
}
