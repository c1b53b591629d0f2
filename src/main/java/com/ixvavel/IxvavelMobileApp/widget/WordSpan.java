package com.ixvavel.IxvavelMobileApp.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span over a word or phrase, drawn in the link colour, underlined or not. The caller
 * supplies onClick.
 */
public abstract class WordSpan extends ClickableSpan {

    private final boolean mUnderline;

    /**
     * @param word the text the span is set over; the span's range in the text decides what it
     *             covers, so this is not kept
     * @param underline whether the text is drawn underlined
     */
    public WordSpan(String word, boolean underline) {
        mUnderline = underline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(mUnderline);
    }
}
