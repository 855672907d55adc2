/*
 * Image view that swaps every non-null bitmap given to setImageBitmap for a circular version made
 * by BitmapUtils.createCircleWithBackground, and shows that version instead.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.BitmapUtils;

public class QugoCircularImageView extends ImageView{

	public QugoCircularImageView(Context context) {
		this(context, null);
	}

	public QugoCircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QugoCircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, so the image already on screen stays in place.
		if(bitmap!=null)
		super.setImageBitmap(BitmapUtils.createCircleWithBackground(getContext(), bitmap, false));
	}
}
