/*
 * Wraps the result of a places lookup: Gson fills the single list from the array under the key
 * "GetPlacesFromFoursquareV37Result", each element becoming a GetPlaceFromFoursquareV2Response,
 * and leaves it null if that key is missing.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPlacesFromFoursquareV2Response {

    @Expose
    @SerializedName("GetPlacesFromFoursquareV37Result")
    private List<GetPlaceFromFoursquareV2Response> placesFromFoursquare;

    public List<GetPlaceFromFoursquareV2Response> getPlacesFromFoursquare() {
        return placesFromFoursquare;
    }

    public void setPlacesFromFoursquare(List<GetPlaceFromFoursquareV2Response> placesFromFoursquare) {
        this.placesFromFoursquare = placesFromFoursquare;
    }
}
