/*
 * A Button that shows its text and compound drawables in gray while disabled, and restores them
 * when enabled again. Each constructor saves the text color present at creation, then calls
 * setEnabled with the current state so that a button inflated as disabled starts out gray.
 */
package com.ixvavel.IxvavelMobileApp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class TwoStateButton extends Button {

	/**
	 * The color saved at construction; every enable restores it, replacing any text color set
	 * later.
	 */
	private int mTextColor;

	public TwoStateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextColor = getCurrentTextColor();
		setEnabled(isEnabled());
	}

	public TwoStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextColor = getCurrentTextColor();
		setEnabled(isEnabled());
	}

	public TwoStateButton(Context context) {
		super(context);
		mTextColor = getCurrentTextColor();
		setEnabled(isEnabled());
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setTextColor(mTextColor);
		} else {
			int grayColor = Color.GRAY;
			setTextColor(grayColor);
		}

		colorImageDrawables(enabled);
	}

	/**
	 * Gets the compound drawables of this View and tints them gray when
	 * disabled, or clears their color filter when enabled.
	 */
	private void colorImageDrawables(boolean enabled) {
		Drawable[] colorDrawables = this.getCompoundDrawables();
		// getCompoundDrawables returns four slots (left, top, right, bottom) with null for empty
		// ones. mutate stops the filter from changing other views that share the same drawable
		// state.
		for (int i = 0; i < 4; ++i) {
			if (colorDrawables[i] != null) {
				colorDrawables[i] = colorDrawables[i].mutate();
				if (enabled) {
					colorDrawables[i].clearColorFilter();
				} else {
					int grayColor = Color.GRAY;
					colorDrawables[i].setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
	}
}
