/*
 * Keeps one process-wide list of reward responses in a static field, so each call to the setter
 * replaces the list every other caller sees; the getter returns null until a setter call.
 */
package com.ixvavel.IxvavelMobileApp.util;

import com.ixvavel.IxvavelMobileApp.api.model.response.GetRewardWithCoordinatesResponse;

import java.util.List;

public class TestClass {
    private static List<GetRewardWithCoordinatesResponse> mCategoryRewards;

    public static List<GetRewardWithCoordinatesResponse> getmCategoryRewards() {
        return mCategoryRewards;
    }

    public static void setmCategoryRewards(List<GetRewardWithCoordinatesResponse>
                                                   mCategoryRewards) {
        TestClass.mCategoryRewards = mCategoryRewards;
    }
}
