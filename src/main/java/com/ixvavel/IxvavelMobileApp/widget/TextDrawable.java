/*
 * Drawable that paints a string, optionally followed by a "length/6" counter, wherever a Drawable
 * is accepted. The constructor used decides the mode: the one-argument form leaves mLength and
 * mPaintLength null, and draw checks mLength to pick its branch. Both paints are right-aligned, so
 * the x passed to drawText is where each string ends.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ixvavel.IxvavelMobileApp.R;
import com.ixvavel.IxvavelMobileApp.WCApplication;

public class TextDrawable extends Drawable {

    private final String mText;
    private final String mLength;
    private final Paint mPaint;
    private final Paint mPaintLength;

    public TextDrawable(String text) {

        this.mText = text;

        this.mPaint = new Paint();
        mPaint.setColor(WCApplication.getInstance().getResources().getColor(R.color.KColorRed));
        // Text size is 14 density-independent pixels, so at a density of 2 it is 28 px.
        final float scale = WCApplication.getInstance().getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * scale);
        mPaint.setAntiAlias(true);

        mPaint.setTextAlign(Paint.Align.RIGHT);

        this.mLength = null;
        this.mPaintLength = null;
    }

    public TextDrawable(String text, String length) {

        this.mText = text;
        this.mPaint = new Paint();
        // In this mode the main text uses Color.RED rather than the KColorRed resource.
        mPaint.setColor(Color.RED);

        final float scale = WCApplication.getInstance().getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * scale);
        mPaint.setAntiAlias(true);

        mPaint.setTextAlign(Paint.Align.RIGHT);

        this.mLength = length;
        this.mPaintLength = new Paint();
        mPaintLength.setColor(WCApplication.getInstance().getResources().getColor(R.color.KColorTransparentGrayEditWhite));

        mPaintLength.setTextSize(14 * scale);
        mPaintLength.setAntiAlias(true);


        mPaintLength.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    public void draw(Canvas canvas) {

        // With a length given, the text is drawn left of a "length/6" counter
        if(mLength != null) {
            final String firstPart = mText;

            final String secondPart = mLength + "/6";

            // With right alignment the main text ends 100 px left of the counter; for example,
            // length "3" draws "3/6" ending at x 0 and the text ending at x -100, both on baseline
            // 10.
            float pos = -100;

            canvas.drawText(firstPart, pos, 10, mPaint);

            canvas.drawText(secondPart, 0, 10, mPaintLength);
        }else{
            canvas.drawText(mText, 0,10, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only mPaint changes, so the counter paint keeps its own alpha and colour filter.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
