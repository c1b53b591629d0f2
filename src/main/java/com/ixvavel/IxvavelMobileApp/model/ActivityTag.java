package com.ixvavel.IxvavelMobileApp.model;

import com.ixvavel.IxvavelMobileApp.api.model.response.Activity;

/**
 * An activity from the local catalogue together with the comma-separated names of its tags, or
 * null when it has none.
 */
public class ActivityTag {

    private final Activity activity;
    private final String tag;

    public ActivityTag(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTag() {
        return tag;
    }
}
