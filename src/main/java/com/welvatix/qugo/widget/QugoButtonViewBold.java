package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.FontCache;

/**
 * This class replaces the Standard Android Buttons and can be used for Buttons
 * that need the Bold version of the Lato Font.
 * 
 */
public class QugoButtonViewBold extends Button {

    public QugoButtonViewBold(Context context) {
        super(context);
        applyBoldFont();
    }

    public QugoButtonViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    public QugoButtonViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldFont();
    }

    /**
     * Runs after super() in each constructor, so the bold font always wins over any typeface that
     * XML or a style supplied.
     */
    private void applyBoldFont() {
        Typeface mBoldTypeface = FontCache.getTypeface(getContext(), "fonts/Lato-Bold.ttf");
        this.setTypeface(mBoldTypeface);
    }

}
