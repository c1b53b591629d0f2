/*
 * RadioButton that always shows the AvenirNext regular font from the app's assets. Each of the
 * three constructors finishes with setType, so the font is applied however the button is created.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonAvenirNextRegular extends RadioButton {

    public RadioButtonAvenirNextRegular(Context context) {
        super(context);
        setType(context);
    }

    public RadioButtonAvenirNextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public RadioButtonAvenirNextRegular(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context){
        // A new Typeface is read from assets per button; createFromAsset throws if the file is
        // absent.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext-Regular.ttf");
        this.setTypeface(typeface);
    }
}
