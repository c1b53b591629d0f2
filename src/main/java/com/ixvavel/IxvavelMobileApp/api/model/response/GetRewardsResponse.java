/*
 * Wraps a plain list of the shared RewardDetails under the "GetRewardsResult" key; the list stays
 * null if that key is absent.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRewardsResponse {

    @SerializedName("GetRewardsResult")
    @Expose
    private List<GetRewardWithCoordinatesResponse.RewardDetails> rewards;

    public List<GetRewardWithCoordinatesResponse.RewardDetails> getRewards() {
        return rewards;
    }

    public void setRewards(List<GetRewardWithCoordinatesResponse.RewardDetails> rewards) {
        this.rewards = rewards;
    }
}
