/*
 * Wraps the rewards returned under "GetRewardsWithCoordinatesResult", using the same RewardDetails
 * type as the other reward responses.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRewardsWithCoordinatesResponse {

    /**
     * Package-private, so code in this package can read or replace the list without the accessors.
     */
    @SerializedName("GetRewardsWithCoordinatesResult")
    @Expose
    List<GetRewardWithCoordinatesResponse.RewardDetails> rewardList;

    public List<GetRewardWithCoordinatesResponse.RewardDetails> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<GetRewardWithCoordinatesResponse.RewardDetails> rewardList) {
        this.rewardList = rewardList;
    }
}
