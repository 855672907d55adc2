/*
 * Light-font text view that can paint a coloured glow shaped by its background drawable. setBlurOn
 * switches the effect and asks for a redraw from any thread. setBlurColor only changes the colour
 * used at the next draw. Only the two-argument constructor reads the colour from the BlurColor
 * attribute; the other constructors keep white.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import unnamed.FeatureFlags;
import unnamed.Styleable;

public class QugoTextViewLightBlurred extends QugoTextViewLight {

	private final static boolean logEnabled = FeatureFlags.isLoggingEnabled();

	private boolean blurOn = false;

	private int blurColor = Color.WHITE;

	public QugoTextViewLightBlurred(Context context) {
		super(context);
	}

	public QugoTextViewLightBlurred(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.BlurColor, 0, 0);
		// Index 0 is the first attribute of Styleable.BlurColor. If the attribute is absent, the
		// current white default is kept.
		blurColor = a.getColor(0, blurColor);
	}

	public QugoTextViewLightBlurred(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void invalidateOnAnyThread() {
		// invalidate may only be called on the main thread, so other threads go through
		// postInvalidate.
		if (Looper.myLooper() == Looper.getMainLooper())
			invalidate();
		else
			postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (blurOn) {
			Rect rect = canvas.getClipBounds();
			if (logEnabled)
				Log.d("QugoTextViewBookBlurred", "rect:" + rect);
			// The blur radius is the diagonal of the clip bounds, so a 300 by 400 clip gives a
			// radius of 500.
			float radius = (float) Math.sqrt((rect.width() * rect.width()) + (rect.height() * rect.height()));
			Drawable drawable = getBackground();
			// Without a background drawable, nothing is drawn beyond the normal text.
			if (drawable != null) {
				drawable.setBounds(0, 0, Math.abs(rect.width()), Math.abs(rect.height()));
				// ALPHA_8 keeps only the background's coverage. The paint supplies the colour at
				// alpha 238 of 255 when the mask is drawn, and the SOLID blur spreads it outward.
				Bitmap pictor = Bitmap.createBitmap(Math.abs(rect.width()), Math.abs(rect.height()), Bitmap.Config.ALPHA_8);
				Canvas mask = new Canvas(pictor);
				drawable.draw(mask);
				Paint blurpaint = new Paint();
				blurpaint.setColor(Color.argb(238, Color.red(blurColor), Color.green(blurColor), Color.blue(blurColor)));
				blurpaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID));

				canvas.drawBitmap(pictor, 0, 0, blurpaint);
			}
		}
	}

	public void setBlurColor(int blurColor) {
		this.blurColor = blurColor;
	}

	public void setBlurOn(boolean onOff) {
		this.blurOn = onOff;
		invalidateOnAnyThread();
	}
}
