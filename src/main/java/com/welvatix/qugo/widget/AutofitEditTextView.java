/*
 * An EditText that hands its text sizing to an AutofitHelper and sets an Acme typeface from
 * FontCache. Each constructor runs the matching super constructor before initAutofit, so the
 * helper field is still null while the base class is being built. Line and text-size changes go to
 * the view first and then to the helper. The getters and setters for min size, max size, precision
 * and size-to-fit only forward to the helper.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import unnamed.AutofitHelper;
import unnamed.AutofitListener;
import unnamed.FontCache;

/**
 * Textview that automatically resizes text to fit perfectly within bounds.
 */
public class AutofitEditTextView extends EditText implements AutofitListener {
	
	
	private AutofitHelper helper;

	public AutofitEditTextView(Context context) {
		super(context);
		initAutofit(context, null, 0);
	}

	public AutofitEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAutofit(context, attrs, 0);
	}

	public AutofitEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAutofit(context, attrs, defStyle);
	}

	private void initAutofit(Context context, AttributeSet attrs, int defStyle) {
		// The view registers itself as the helper's listener, but its onTextSizeAdjusted callback
		// does nothing.
		helper = AutofitHelper.create(this, attrs, defStyle).setListener(this);
		 Typeface type = FontCache.getTypeface(getContext(), "fonts/Acme-Regular.ttf");
	        this.setTypeface(type);
	}

	/*
	 * AUTOFIT HELPER CALLBACK
	 */
	@Override
	public void onTextSizeAdjusted(float textSize, float originTextSize) {

	}

	/*
	 * DELEGATE METHODS TO AUTOFIT HELPER
	 */
	public AutofitHelper getAutofitHelper() {
		return helper;
	}

	public float getMaxTextSize() {
		return helper.getMaxTextSize();
	}

	public float getMinTextSize() {
		return helper.getMinTextSize();
	}

	public float getPrecision() {
		return helper.getPrecision();
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		// The base constructor can call an override like this before helper is assigned, which is
		// why the null check is here. The delegates without this check must not be called until
		// construction has returned.
		if (helper != null)
			helper.setMaxLines(lines);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		if (helper != null)
			helper.setMaxLines(maxlines);
	}

	public void setMaxTextSize(float size) {
		helper.setMaxTextSize(size);
	}

	public void setMaxTextSize(int unit, float size) {
		helper.setMaxTextSize(unit, size);
	}

	/**
	 * A bare int is read as scaled pixels, so setMinTextSize(12) asks the helper for 12sp.
	 */
	public void setMinTextSize(int size) {
		helper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setMinTextSize(int unit, float size) {
		helper.setMinTextSize(unit, size);
	}

	public void setPrecision(float precision) {
		helper.setPrecision(precision);
	}

	public void setSizeToFit() {
		setSizeToFit(true);
	}

	public void setSizeToFit(boolean sizeToFit) {
		helper.setSizeToFit(sizeToFit);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (helper != null)
			helper.onTextSizeChanged(unit, size);
	}

}
