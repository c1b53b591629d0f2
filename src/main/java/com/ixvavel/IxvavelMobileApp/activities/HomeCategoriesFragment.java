package com.ixvavel.IxvavelMobileApp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tab content of the FragmentTabHost tabs. The screens fill their own list when a tab changes, so
 * each tab's content is an empty view.
 */
public class HomeCategoriesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
