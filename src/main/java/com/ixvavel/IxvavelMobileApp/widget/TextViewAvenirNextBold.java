/*
 * A TextView that sets its typeface to the AvenirNext-Bold font from the app's assets in all three
 * constructors, so the font applies both when built in code and when inflated from XML layouts.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewAvenirNextBold extends TextView {

    public TextViewAvenirNextBold(Context context) {
        super(context);
        setType(context);
    }

    public TextViewAvenirNextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextViewAvenirNextBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + "AvenirNext-Bold.ttf"));
    }
}
