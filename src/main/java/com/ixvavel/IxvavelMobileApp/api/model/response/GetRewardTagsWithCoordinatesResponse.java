/*
 * Holds the reward categories and the reward list from one response, and supplies a comparator for
 * sorting that list. Gson fills both lists from the annotated keys. getRewardCategoryMap turns the
 * categories into a name-to-id lookup. RewardComparator orders RewardDetails by a sort label and
 * reads dates through getDateMilis.
 */
package com.ixvavel.IxvavelMobileApp.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GetRewardTagsWithCoordinatesResponse {
    /**
     * Outer JSON key for this result; no annotation in this class refers to it.
     */
    public static final String SERIALIZED_NAME = "GetRewardsTagsAndRewardsWithCoordinatesResult";

    @SerializedName("RewardsCategories")
    @Expose
    private List<GetIdAndNameRequest> rewardCategoryList;

    @SerializedName("Rewards")
    @Expose
    private List<GetRewardWithCoordinatesResponse.RewardDetails> rewards;

    public List<GetIdAndNameRequest> getRewardCategoryList() {
        return rewardCategoryList;
    }

    /**
     * Keys are category names and values are their ids, in list order; a repeated name keeps its
     * first position but takes the last id seen.
     */
    public Map<String, String> getRewardCategoryMap() {
        Map<String, String> rewardCategoryMap = new LinkedHashMap<>();
        for (GetIdAndNameRequest rewardTagWIthCoordinates : rewardCategoryList) {
            rewardCategoryMap.put(rewardTagWIthCoordinates.getName(), rewardTagWIthCoordinates.getId());
        }
        return rewardCategoryMap;
    }

    public void setRewardCategoryList(List<GetIdAndNameRequest> rewardCategoryList) {
        this.rewardCategoryList = rewardCategoryList;
    }

    public List<GetRewardWithCoordinatesResponse.RewardDetails> getRewards() {
        return rewards;
    }

    public void setRewards(List<GetRewardWithCoordinatesResponse.RewardDetails> rewards) {
        this.rewards = rewards;
    }

    /**
     * Orders rewards by the label given at construction; any label outside the four cases compares
     * every pair as equal, so a stable sort leaves the list unchanged.
     */
    public static class RewardComparator implements Comparator<GetRewardWithCoordinatesResponse.RewardDetails> {
        private String sortOrder;

        public RewardComparator(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(GetRewardWithCoordinatesResponse.RewardDetails lhs, GetRewardWithCoordinatesResponse.RewardDetails rhs) {

            int result = 0;

            switch (sortOrder) {
                case "Name":
                    result = lhs.getName().compareToIgnoreCase(rhs.getName());
                    break;
                case "Date Added":
                    // rhs is compared to lhs, so newer dates come first: lhs at 2000 and rhs at
                    // 1000 gives a negative result, placing lhs ahead.
                    result = Double.valueOf(getDateMilis(rhs.getDateAdded())).compareTo(Double.valueOf(getDateMilis(lhs.getDateAdded())));
                    break;
                case "Price - Asc":
                    result = Long.valueOf(lhs.getIxvavelWorth()).compareTo(Long.valueOf(rhs.getIxvavelWorth()));
                    break;
                case "Price - Desc":
                    // Swapped operands put the highest worth first.
                    result = Long.valueOf(rhs.getIxvavelWorth()).compareTo(Long.valueOf(lhs.getIxvavelWorth()));
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }
    }

    // Reads the number between "(" and the "+" or "-" offset (or ")") of a serialized date
    private static double getDateMilis(String timestamp) {
        // For "/Date(1400000000000+0200)/" this yields 1400000000000. Without a "+" or "-" offset,
        // the number ends at ")". The offset is dropped, not applied.
        int start = timestamp.indexOf("(") + 1;
        int end = timestamp.indexOf("+", start);
        if (end < 0) {
            // The search starts one past start, so the minus sign of a negative number such as
            // "(-5000)" is not taken for an offset, and the value parses as -5000.
            end = timestamp.indexOf("-", start + 1);
        }
        if (end < 0) {
            end = timestamp.indexOf(")", start);
        }
        String milis = timestamp.substring(start, end);
        return Double.parseDouble(milis);
    }
}
