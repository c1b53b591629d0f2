package com.ixvavel.IxvavelMobileApp.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravex.android.util.Util;
import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.api.WCImageLoader;
import com.ixvavel.IxvavelMobileApp.api.model.response.NotificationResponse;
import com.ixvavel.IxvavelMobileApp.util.TimeZonesUtil;
import com.ixvavel.IxvavelMobileApp.util.WCPreferencesManager;

import java.util.Date;
import java.util.List;

/**
 * Rows of the notifications drawer and of the all-notifications screen: photo, message and time,
 * plus the id, category type and category type id in hidden fields that the screens read back on
 * a tap. In the narrow drawer a long message is cut to a few lines; the all-notifications list
 * shows it whole.
 */
public class NotificationListAdapter extends ArrayAdapter<NotificationResponse> {

    private static final int DRAWER_MESSAGE_LINES = 3;

    private final int mResource;
    private boolean mIsAllNotificationsList;

    public NotificationListAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
    }

    public NotificationListAdapter(Context context, int resource, List<NotificationResponse> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    public void setIsAllNotificationsList(boolean isAllNotificationsList) {
        mIsAllNotificationsList = isAllNotificationsList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        NotificationResponse notification = getItem(position);
        if (notification == null) {
            return v;
        }

        ((TextView) v.findViewById(R.id.notification_id)).setText(notification.getId());
        ((TextView) v.findViewById(R.id.notification_category_type)).setText(notification.getCategoryType());
        ((TextView) v.findViewById(R.id.notification_category_type_id)).setText(notification.getCategoryTypeId());

        TextView messageView = (TextView) v.findViewById(R.id.notification_text);
        if (messageView != null) {
            messageView.setText(notification.getMessage());
            if (mIsAllNotificationsList) {
                messageView.setMaxLines(Integer.MAX_VALUE);
                messageView.setEllipsize(null);
            } else {
                messageView.setMaxLines(DRAWER_MESSAGE_LINES);
                messageView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        TextView timeView = (TextView) v.findViewById(R.id.notification_time);
        if (timeView != null) {
            timeView.setText(getTimeAgo(notification.getTimeStamp()));
        }

        // Rows without a photo show the notification icon, also over a recycled row's photo.
        ImageView photoView = (ImageView) v.findViewById(R.id.notification_image);
        if (photoView != null) {
            if (!Util.isNullOrEmpty(notification.getPhoto())) {
                WCImageLoader.getInstance().getImageLoader().displayImage(notification.getPhoto(), photoView);
            } else {
                WCImageLoader.getInstance().getImageLoader().cancelDisplayTask(photoView);
                photoView.setImageResource(R.drawable.notification_icon);
            }
        }

        return v;
    }

    /**
     * "/Date(millis+offset)/" as time ago in the user's time zone, e.g. "3m ago"; empty when the
     * time is missing or malformed.
     */
    private String getTimeAgo(String timeStamp) {
        if (Util.isNullOrEmpty(timeStamp)) {
            return "";
        }
        try {
            Date date = new Date(TimeZonesUtil.getTimeFromFormattedTimestamp(timeStamp));
            return TimeZonesUtil.getTimeAgo(date, WCPreferencesManager.getInstance().get("timezone", null));
        } catch (Exception e) {
            Log.e("WCApplication", e.getMessage(), e);
            return "";
        }
    }
}
