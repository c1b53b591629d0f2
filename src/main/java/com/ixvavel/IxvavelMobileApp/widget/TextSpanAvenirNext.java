/*
 * Clickable span that restyles the text it covers to black, with no underline and the AvenirNext
 * regular font.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;

public class TextSpanAvenirNext extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(WCApplication.getInstance().getResources().getColor(R.color.KColorBlack));
        ds.setUnderlineText(false);
        // The font is loaded from assets again on every call to updateDrawState.
        Typeface typeface = Typeface.createFromAsset(WCApplication.getInstance().getAssets(), "fonts/AvenirNext-Regular.ttf");
        ds.setTypeface(typeface);
    }

    @Override
    public void onClick(View widget) {

    }
}
