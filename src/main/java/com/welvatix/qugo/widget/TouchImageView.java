/*
 * fitImage sets the matrix to a centred fit and resets scale to 1 whenever the drawable or view
 * size changes. Pinches scale the matrix about the focus point and drags translate it, and
 * keepInBounds corrects each change before setImageMatrix applies it. scale tracks zoom relative
 * to the fitted size, so it must change together with matrix.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user zoom it with two fingers
 * (1x to 4x) and pan the zoomed image with one.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;
	private boolean dragging = false;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		// Without MATRIX, ImageView ignores the image matrix and applies its own scaling.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				// The factor is recomputed from the clamped scale so the matrix changes by exactly
				// the allowed amount. Example: at 3.5 a factor of 1.5 gives 5.25, clamped to 4, so
				// the matrix scales by 4/3.5, about 1.14.
				factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInBounds();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Fitting on both a new drawable and a size change covers either order; a call before
		// layout returns early on zero width.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first so isInProgress is current for the checks below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning only above the fitted size; at scale 1 keepInBounds would centre the image
			// again anyway.
			if (dragging && !scaleDetector.isInProgress() && scale > MIN_SCALE) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				keepInBounds();
				setImageMatrix(matrix);
			}
			// Updated on every move, panned or not, so the next delta is measured from the latest
			// point.
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (!scaleDetector.isInProgress())
				performClick();
			dragging = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// A second finger ends the drag for the rest of this gesture; panning resumes only
			// with a new ACTION_DOWN.
			dragging = false;
			break;
		}
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

	/** Scales the image to fit the view, centred, and resets the zoom. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable == null || viewWidth == 0 || viewHeight == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	/** Keeps the zoomed image covering the view, or centred where it is smaller. */
	private void keepInBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (rect.width() <= viewWidth)
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < viewWidth)
			dx = viewWidth - rect.right;
		if (rect.height() <= viewHeight)
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < viewHeight)
			dy = viewHeight - rect.bottom;
		matrix.postTranslate(dx, dy);
	}
}
