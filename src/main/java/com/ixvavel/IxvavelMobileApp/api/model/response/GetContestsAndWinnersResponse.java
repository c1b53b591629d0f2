package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetContestsAndWinnersResponse {

    /**
     * Key of the server's wrapper object around this payload. Static, so Gson skips it.
     */
    public static final String SERIALIZED_NAME = "GetContestsAndRecentWinnersResult";

    @SerializedName("ContestList")
    @Expose
    private List<ContestResponse.Contest> contestList;

    @SerializedName("RecentWinners")
    @Expose
    private List<RecentWinnersResponse> recentWinners;

    public List<ContestResponse.Contest> getContestList() {
        return contestList;
    }

    public void setContestList(List<ContestResponse.Contest> contestList) {
        this.contestList = contestList;
    }

    public List<RecentWinnersResponse> getRecentWinners() {
        return recentWinners;
    }

    public void setRecentWinners(List<RecentWinnersResponse> recentWinners) {
        this.recentWinners = recentWinners;
    }
}
