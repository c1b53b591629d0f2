/*
 * Draws the image in onDraw, which never calls super, so ImageView's own drawing is replaced.
 * onDraw gets a bitmap through getBitmap and builds a clamped bitmap shader. The shader's matrix
 * scales and positions the bitmap inside the padding, and a single circle is then painted with
 * that shader. The paint and matrix are kept between draws, while a new shader is made on every
 * draw.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to the largest circle that fits the view, scaled to fill
 * that circle and centred (a center crop).
 */
public class RoundedImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when there is no drawable, when the padding leaves no room, or when
        // getBitmap finds no size to render at.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }

        float diameter = Math.min(width, height);
        // The larger of the two ratios makes the bitmap cover the circle on both axes. For
        // example, a 100 px circle and a 200x100 bitmap give max(0.5, 1) = 1, so the width
        // overflows and the circle crops it.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mShaderMatrix.setScale(scale, scale);
        // Moves the scaled bitmap's centre onto the view's centre. With centerX 50 and the 200 px
        // bitmap at scale 1, the offset is 50 - 100 = -50, so the bitmap spans -50 to 150.
        mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        // Because the drawable is not drawn by ImageView, a colour filter set on the view would be
        // lost unless it is copied onto this paint.
        mPaint.setColorFilter(getColorFilter());

        canvas.drawCircle(centerX, centerY, diameter / 2f, mPaint);
    }

    /**
     * A bitmap drawable gives its own bitmap; any other drawable is drawn into a new one at its
     * intrinsic size, or the view's size when it has none.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // A drawable with no intrinsic size takes the whole view size, padding included.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // For drawables that are not bitmap drawables, a new bitmap is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
