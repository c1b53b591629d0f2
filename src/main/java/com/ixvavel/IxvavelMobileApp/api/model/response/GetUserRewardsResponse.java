package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rewards the user has bought.
 */
public class GetUserRewardsResponse {

    /**
     * The reward list is the whole payload, held under the wrapper key.
     */
    @SerializedName("GetUserRewardsV211Result")
    @Expose
    private List<Reward> rewards;

    public List<Reward> getRewards() {
        return rewards;
    }
}
