/*
 * Describes one nearby place, parsed by Gson from a JSON object with the keys named in
 * @SerializedName and carried as an element of GetPlacesFromFoursquareV2Response's list. It pairs
 * local identifiers (LocationId, PlaceId) with Foursquare identifiers, a name, photo and type
 * code, and two distance values plus a flag about their unit. No method converts or checks any
 * value; each getter returns what Gson stored.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPlaceFromFoursquareV2Response {

    @Expose
    @SerializedName("Distance")
    private double distance;
    /**
     * Being a primitive double, this holds 0.0 when the key is missing or null, so it never reads
     * as null.
     */
    @Expose
    @SerializedName("DistanceInMiles")
    @Nullable
    private double distanceInMiles;

    @Expose
    @SerializedName("FoursquareCategoryId")
    private String foursquareCategoryId;
    @Expose
    @SerializedName("FoursquareId")
    private String foursquareId;
    /**
     * Sent next to Distance; this class never converts between units, so code showing a distance
     * has to read this flag together with the value.
     */
    @Expose
    @SerializedName("IsDistanceInFeet")
    private boolean isDistanceInFeet;
    @Expose
    @SerializedName("IsWCPartner")
    private boolean isWCPartner;
    @Expose
    @SerializedName("LocationId")
    private String locationId;

    @Expose
    @SerializedName("PlaceId")
    private String placeId;
    @Expose
    @SerializedName("PlaceName")
    private String placeName;
    @Expose
    @SerializedName("PlacePhoto")
    private String placePhoto;

    @Expose
    @SerializedName("PlaceTypeCode")
    private String placeTypeCode;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Nullable
    public double getDistanceInMiles() {
        return distanceInMiles;
    }

    public void setDistanceInMiles(@Nullable double distanceInMiles) {
        this.distanceInMiles = distanceInMiles;
    }

    public String getFoursquareCategoryId() {
        return foursquareCategoryId;
    }

    public void setFoursquareCategoryId(String foursquareCategoryId) {
        this.foursquareCategoryId = foursquareCategoryId;
    }

    public String getFoursquareId() {
        return foursquareId;
    }

    public void setFoursquareId(String foursquareId) {
        this.foursquareId = foursquareId;
    }

    public boolean isDistanceInFeet() {
        return isDistanceInFeet;
    }

    public void setDistanceInFeet(boolean distanceInFeet) {
        isDistanceInFeet = distanceInFeet;
    }

    public boolean isWCPartner() {
        return isWCPartner;
    }

    public void setWCPartner(boolean WCPartner) {
        isWCPartner = WCPartner;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlacePhoto() {
        return placePhoto;
    }

    public void setPlacePhoto(String placePhoto) {
        this.placePhoto = placePhoto;
    }

    public String getPlaceTypeCode() {
        return placeTypeCode;
    }

    public void setPlaceTypeCode(String placeTypeCode) {
        this.placeTypeCode = placeTypeCode;
    }
}
