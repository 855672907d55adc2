/*
 * An AutoCompleteTextView that sets the Lato Light typeface from FontCache in every constructor,
 * after super returns.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import unnamed.FontCache;

public class QugoAutoCompleteTextViewLight extends AutoCompleteTextView {

	public QugoAutoCompleteTextViewLight(Context context) {
		super(context);
		applyLightFont();
	}

	public QugoAutoCompleteTextViewLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLightFont();
	}

	public QugoAutoCompleteTextViewLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyLightFont();
	}

	private void applyLightFont() {
		// This runs after the super constructor has applied the XML attributes, so it replaces any
		// typeface given there.
		Typeface lightTypeface = FontCache.getTypeface(getContext(), "fonts/Lato-Light.ttf");
		this.setTypeface(lightTypeface);
	}
}
