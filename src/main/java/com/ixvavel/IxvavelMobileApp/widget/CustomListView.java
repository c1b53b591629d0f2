package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView the screens declare in their layouts; headers, footers and adapters are set by the
 * screens through the ListView API.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
