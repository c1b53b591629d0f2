/*
 * Holds two lists from one call, the contests and the recent winners, both parsed by Gson. Each
 * list is null when its key is missing.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetContestsAndWinnersResponse {

    /**
     * Elements use the Contest type nested in ContestResponse.
     */
    @SerializedName("ContestList")
    @Expose
    private List<ContestResponse.Contest> contestList;

    @SerializedName("RecentWinners")
    @Expose
    private List<RecentWinnersResponse> recentWinners;

    public List<ContestResponse.Contest> getContestList() {
        return contestList;
    }

    public List<RecentWinnersResponse> getRecentWinners() {
        return recentWinners;
    }
}
