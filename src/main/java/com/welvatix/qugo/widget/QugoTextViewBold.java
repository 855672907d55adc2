/*
 * Text view that sets the Lato Bold asset font in each of its three constructors, getting the
 * typeface from FontCache.getTypeface by its asset path.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.FontCache;

public class QugoTextViewBold extends TextView {

	public QugoTextViewBold(Context context) {
		super(context);
		applyTypeface();
	}

	public QugoTextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public QugoTextViewBold(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		applyTypeface();
	}

	/**
	 * Runs after the superclass constructor, so this typeface replaces one set through XML
	 * attributes.
	 */
	private void applyTypeface() {
		this.setTypeface(FontCache.getTypeface(getContext(), "fonts/Lato-Bold.ttf"));
	}

}
