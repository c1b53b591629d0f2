/*
 * Switch widget that forces its own look in every constructor: once the superclass has applied any
 * XML attributes, it unchecks the switch, makes the track transparent, sets a selector background
 * and gives it a circular thumb.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.ixvavel.IxvavelMobileApp.R;

public class CustomSwitchButton extends SwitchCompat{

    public CustomSwitchButton(Context context) {
        super(context);
        // Because this runs after super, a checked state, track, background or thumb given in a
        // layout is replaced here.
        this.setChecked(false);
        this.setTrackResource(R.color.KColorTransparent);
        this.setBackgroundResource(R.drawable.switch_selector);
        this.setThumbDrawable(context.getResources().getDrawable(R.drawable.circle_drawable));
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setChecked(false);
        this.setTrackResource(R.color.KColorTransparent);
        this.setBackgroundResource(R.drawable.switch_selector);
        this.setThumbDrawable(context.getResources().getDrawable(R.drawable.circle_drawable));
    }

    public CustomSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setChecked(false);
        this.setTrackResource(R.color.KColorTransparent);
        this.setBackgroundResource(R.drawable.switch_selector);
        this.setThumbDrawable(context.getResources().getDrawable(R.drawable.circle_drawable));
    }
}
