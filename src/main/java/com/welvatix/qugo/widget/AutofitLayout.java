/*
 * A FrameLayout that gives each added child its own AutofitHelper. The helpers are set up from
 * sizing attributes that are read once, when the layout is constructed. readAttributes stores
 * size-to-fit, minimum size and precision in fields, and addView applies them to each helper it
 * creates. Helpers are kept in a weak map keyed by the child view.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

import unnamed.AutofitHelper;
import unnamed.Styleable;

/**
 * Layout that automatically resizes text to fit perfectly within bounds.
 * 
 */
public class AutofitLayout extends FrameLayout {

	private WeakHashMap<View, AutofitHelper> helpers = new WeakHashMap<>();

	// attrs
	private float minTextSize;
	private float precision;
	private boolean autoFit;

	public AutofitLayout(Context context) {
		super(context);
		readAttributes(context, null, 0);
	}

	public AutofitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs, 0);
	}

	public AutofitLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs, defStyle);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		boolean autoFit = true;
		// -1 marks a value as unset. addView only passes positive values on, so otherwise the
		// helper keeps its own defaults.
		float minTextSize = -1;
		float precision = -1;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, Styleable.AutofitTextView, defStyle, 0);
			// attribute indices: 0 = min text size, 1 = precision, 2 = size to fit
			autoFit = array.getBoolean(2, true);
			// getDimensionPixelSize returns pixels, which is why addView passes this value with
			// COMPLEX_UNIT_PX.
			minTextSize = array.getDimensionPixelSize(0, -1);
			precision = array.getFloat(1, -1);
			array.recycle();
		}
		this.autoFit = autoFit;
		this.minTextSize = minTextSize;
		this.precision = precision;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#addView(android.view.View, int,
	 * android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Every child must be a TextView. Any other view fails this cast after it has already been
		// added to the layout.
		TextView tv = (TextView) child;
		AutofitHelper helper = AutofitHelper.create(tv).setSizeToFit(autoFit);
		if (precision > 0)
			helper.setPrecision(precision);
		if (minTextSize > 0)
			helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
		helpers.put(tv, helper);
	}
}
