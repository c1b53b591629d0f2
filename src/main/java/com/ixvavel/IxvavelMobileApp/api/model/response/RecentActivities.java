/*
 * Gson model pairing a list of bonus activities with one regular activity, both built from
 * ActivityResult entries under the JSON keys in the annotations.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentActivities {

    /**
     * Stays null, not an empty list, when the reply has no BonusActivities key, so callers that
     * iterate it must check for null first.
     */
    @SerializedName("BonusActivities")
    @Expose
    private List<ActivityResult> bonusActivities;
    @SerializedName("RegularActivity")
    @Expose
    private ActivityResult regularActivity;

    public List<ActivityResult> getBonusActivities() {
        return bonusActivities;
    }

    public void setBonusActivities(List<ActivityResult> bonusActivities) {
        this.bonusActivities = bonusActivities;
    }

    public ActivityResult getRegularActivity() {
        return regularActivity;
    }

    public void setRegularActivity(ActivityResult regularActivity) {
        this.regularActivity = regularActivity;
    }
}
