package com.ixvavel.IxvavelMobileApp.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body whose keys are all lower camel case, unlike the PascalCase keys of some sibling
 * requests. Each key string is sent exactly as written.
 */
public class GetPlacesFromFoursquareV2Request {

    @Expose
    @SerializedName("token")
    private String token;
    /**
     * Boxed Double, so a coordinate can be null. Unless Gson is built with serializeNulls, it
     * leaves null fields out of the JSON, so the key disappears instead of carrying 0.
     */
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    /**
     * The key is the literal "keyward". Gson reads the field directly, so getter and setter names
     * never affect it.
     */
    @Expose
    @SerializedName("keyward")
    private String keyward;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("selectedActivityAliasId")
    private String selectedActivityAliasId;
    /**
     * Integer rather than int, so a null count is omitted from the JSON the same way as a null
     * coordinate. By contrast, timeStamp is a primitive and is always sent.
     */
    @Expose
    @SerializedName("numberOfResults")
    private Integer numberOfResults;
    @Expose
    @SerializedName("timeStamp")
    private long timeStamp;

    /**
     * @param token
     * @param latitude
     * @param longitude
     * @param keyward
     * @param userId
     * @param selectedActivityAliasId
     * @param numberOfResults
     */
    public GetPlacesFromFoursquareV2Request(String token, Double latitude, Double longitude, String keyward, String userId, String selectedActivityAliasId, Integer numberOfResults, long timeStamp) {
        this.token = token;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keyward = keyward;
        this.userId = userId;
        this.selectedActivityAliasId = selectedActivityAliasId;
        this.numberOfResults = numberOfResults;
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
     * @return The latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * @param latitude The latitude
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * @return The longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * @param longitude The longitude
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return The keyward
     */
    public String getKeyward() {
        return keyward;
    }

    /**
     * @param keyward The keyward
     */
    public void setKeyward(String keyward) {
        this.keyward = keyward;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId The userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return The selectedActivityAliasId
     */
    public String getSelectedActivityAliasId() {
        return selectedActivityAliasId;
    }

    /**
     * @param selectedActivityAliasId The selectedActivityAliasId
     */
    public void setSelectedActivityAliasId(String selectedActivityAliasId) {
        this.selectedActivityAliasId = selectedActivityAliasId;
    }

    /**
     * @return The numberOfResults
     */
    public Integer getNumberOfResults() {
        return numberOfResults;
    }

    /**
     * @param numberOfResults The numberOfResults
     */
    public void setNumberOfResults(Integer numberOfResults) {
        this.numberOfResults = numberOfResults;
    }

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
