package com.ixvavel.IxvavelMobileApp.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-window dialog the screens fill with their own layout (success messages, forms), built with a
 * translucent theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
