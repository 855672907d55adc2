/*
 * A GL surface view whose measured height is always half its width.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welvatix.controller.helper.internal.AppGLSurfaceView;

public class PreviewGLSurfaceView extends AppGLSurfaceView {

	public PreviewGLSurfaceView(Context context) {
		super(context);
	}

	public PreviewGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored, and the result of super.onMeasure is overwritten. A 1080 px
		// width gives a 540 px height, and the cast truncates, so a 1081 px width also gives 540
		// px.
		int previewHeight = (int) (width * 0.5);

		setMeasuredDimension(width, previewHeight);
	}
}
