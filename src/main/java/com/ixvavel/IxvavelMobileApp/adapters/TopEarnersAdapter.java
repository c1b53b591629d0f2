/*
 * Fills one view per TopEarnerResponse from the layout resource given to the constructor, reusing
 * the view passed in when there is one. Each of the four fields is filled only when the layout has
 * it, so a layout without a photo or id still binds.
 */
package com.ixvavel.IxvavelMobileApp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.response.TopEarnerResponse;

import java.util.List;

/**
 * One view per top earner: photo, name and wellcoins earned, with the user id in a hidden field.
 * The screens lay the views out themselves, so getView is called with no parent.
 */
public class TopEarnersAdapter extends ArrayAdapter<TopEarnerResponse> {

    /**
     * Layout inflated for each new view; it is the same resource handed to ArrayAdapter.
     */
    private final int mResource;

    public TopEarnersAdapter(Context context, int resource, List<TopEarnerResponse> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A null parent means the view gets no layout params from a parent, and attachToRoot
            // false leaves adding the view to the caller.
            v = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        TopEarnerResponse p = getItem(position);
        // A null item leaves the view as it came in, so a reused view keeps its earlier content.
        if (p != null) {
            TextView topEarnerId = (TextView) v.findViewById(R.id.top_earners_item_id);
            TextView topEarnerName = (TextView) v.findViewById(R.id.top_earners_item_name);
            TextView topEarnerWellcoins = (TextView) v.findViewById(R.id.top_earners_item_wellcoins);
            ImageView topEarnerPhoto = (ImageView) v.findViewById(R.id.top_earners_item_image);

            if (topEarnerId != null) {
                topEarnerId.setText(p.getUserId());
            }
            if (topEarnerName != null) {
                // An empty first name falls back to the username.
                topEarnerName.setText(Util.isNullOrEmpty(p.getFirstName()) ? p.getUsername() : p.getFirstName() + " " + p.getLastName());
            }
            if (topEarnerWellcoins != null) {
                // String.valueOf turns the count into text, because an int passed straight to
                // setText would be read as a resource id.
                topEarnerWellcoins.setText(String.valueOf(p.getWellcoinsEarned()));
            }
            if (topEarnerPhoto != null) {
                WCImageLoader.getInstance().getImageLoader().displayImage(p.getUserPhoto(), topEarnerPhoto);
            }
        }

        return v;
    }
}
