/*
 * Gson maps whichever of two result keys the JSON carries onto a list of ActivityForRightNow, and
 * the key absent from a response leaves its list null.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class GetActivitiesForRightNowResponse {

    @Expose
    @SerializedName("GetActivitiesForRightNowResult")
    private List<ActivityForRightNow> activities;

    @Expose
    @SerializedName("GetActivitiesForRightNowForTutorialResult")
    private List<ActivityForRightNow> activitiesForTutorial;

}
