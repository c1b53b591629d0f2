/*
 * A RoundedImageView that offers only the two-argument constructor used for XML inflation.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TintedRoundedImageView extends RoundedImageView {
	public TintedRoundedImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	private void initView() {
	}
}
