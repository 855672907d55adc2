/*
 * Two-thumb slider that selects a sub-range between fixed bounds of any Number type. The selection
 * is kept as normalizedMinValue and normalizedMaxValue in 0..1. normalize and denormalize convert
 * to and from caller values through NumberType, and xToNormalized and normalizedToX map that scale
 * to pixels. onTouchEvent finds the thumb under the finger, moves it and reports values to the
 * listener. onDraw paints the track, the selected span and both handles from the same normalized
 * pair, which is saved and restored through a Bundle.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.welvatix.qugo.R;

import unnamed.NumberType;
import unnamed.OnRangeSeekBarChangeListener;
import unnamed.Thumb;

public class RangeSeekBar<T extends Number> extends ImageView {

	public final static int selectedColor = Color.argb(255, 71, 50, 96);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Field initializers run after the ImageView constructor, so getResources works here. Each
	 * instance decodes its own handle bitmaps.
	 */
	private final Bitmap leftHandle = BitmapFactory.decodeResource(getResources(), R.drawable.text_select_handle_left);

	private final Bitmap rightHandle = BitmapFactory.decodeResource(getResources(), R.drawable.text_select_handle_right);
	/**
	 * All track sizes come from the right handle bitmap. A handle 50 px tall gives a trackBase of
	 * 10 px and a trackHeight of 2 px. The padding of half a handle width keeps a thumb at 0 or 1
	 * fully inside the view.
	 */
	private final float handleWidth = rightHandle.getWidth();
	private final float halfHandleWidth = 0.5f * handleWidth;
	private final float trackBase = rightHandle.getHeight()*0.2f;
	private final float trackHeight = trackBase*0.2f;
	private final float horizontalPadding = halfHandleWidth;
	private final NumberType numberType;
	private final double absoluteMinValuePrim;
	private final double absoluteMaxValuePrim;
	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	/**
	 * The setters keep 0 <= normalizedMinValue <= normalizedMaxValue <= 1.
	 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	private Thumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;
	private int touchSlop;
	private boolean dragging;
	private float lastTouchX;
	private int activePointerId = 255;



	/**
	 * Creates a new RangeSeekBar.
	 *
	 * @param absoluteMinValue
	 *            The minimum value of the selectable range.
	 * @param absoluteMaxValue
	 *            The maximum value of the selectable range.
	 * @param context
	 */
	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMinValuePrim = absoluteMinValue.doubleValue();
		absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		// The numeric type of absoluteMinValue decides the type that every returned value is
		// converted back to.
		numberType = NumberType.fromNumber(absoluteMinValue);
		setFocusable(true);
		setFocusableInTouchMode(true);
		initTouchSlop();
	}

	private double normalize(final T value) {
		// A zero span would divide by zero, so every value then maps to 0. Otherwise, with min 0
		// and max 200, a value of 50 gives 0.25.
		if (0d == absoluteMaxValuePrim - absoluteMinValuePrim)
			return 0d;
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	/**
	 * A touch counts as near a thumb when it is within half a handle width of the thumb's centre.
	 * A touch near neither thumb returns null.
	 */
	private Thumb thumbAtPosition(float x) {
		Thumb pressedThumb = null;
		boolean leftThumbHit = isNear(x, normalizedMinValue);
		boolean rightThumbhit = isNear(x, normalizedMaxValue);
		if(leftThumbHit && rightThumbhit)
		{
			double normalized = x / getWidth();
			if (normalized > 0.5f)
				pressedThumb = Thumb.MIN;
			else
				pressedThumb = Thumb.MAX;
		}
		else
			if(leftThumbHit)
				pressedThumb = Thumb.MIN;
			else
				if(rightThumbhit)
					pressedThumb = Thumb.MAX;
		return pressedThumb;
	}

	private T denormalize(final double normalized) {
		// Inverse of normalize: with bounds 0 and 200, 0.25 becomes 200 * 0.25 = 50 before
		// NumberType converts it. The cast to T is unchecked.
		return (T) numberType.toNumber(absoluteMinValuePrim + (absoluteMaxValuePrim - absoluteMinValuePrim) * normalized);
	}

	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean left) {
		Bitmap bitmap = left ? leftHandle : rightHandle;
		canvas.drawBitmap(bitmap, screenCoord - halfHandleWidth, getHeight() - bitmap.getHeight(), paint);
	}
	
	private final void handlePointerUp(MotionEvent ev) {
		// Reads the pointer index from bits 8 to 15 of the action, the slot MotionEvent uses for
		// ACTION_POINTER_INDEX_MASK.
		final int pointerIndex = (ev.getAction() & (255 << 8)) >> 8;
		final int pointerId = ev.getPointerId(pointerIndex);
		// If the lifted pointer was the tracked one, tracking moves to the other of the first two
		// pointers, and lastTouchX restarts from that pointer's position.
		if (pointerId == activePointerId) {
			final int newPointerIndex;
			if (pointerIndex == 0)
				newPointerIndex = 1;
			else
				newPointerIndex = 0;
			lastTouchX = ev.getX(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
		}
	}
	
	private boolean isNear(float x, double normalizedCoord) {
		float coord = normalizedToX(normalizedCoord);
		return Math.abs(x - coord) <= halfHandleWidth;
	}

	private double xToNormalized(float x) {
		double result = 0;
		int width = getWidth();
		// Removes the padding on both sides and clamps to 0..1. With width 420 and padding 10, x =
		// 110 gives 100 / 400 = 0.25. A view no wider than both paddings gives 0.
		if (width > horizontalPadding * 2)
			result = Math.min(1d, Math.max(0d, (x - horizontalPadding) / (width - horizontalPadding * 2f)));
		return result;
	}

	private float normalizedToX(double value) {
		// Reverse mapping: 0.25 with width 420 and padding 10 gives 10 + 0.25 * 400 = 110 px.
		return (float) (horizontalPadding + value * (getWidth() - 2f * horizontalPadding));
	}

	private final void moveThumb(MotionEvent ev) {
		final int pointerIndex = ev.findPointerIndex(activePointerId);
		final float x = ev.getX(pointerIndex);
		// Only the pressed thumb moves, and the setters stop it from passing the other thumb. With
		// no thumb pressed, the event changes nothing.
		if (Thumb.MIN.equals(pressedThumb)) {
			setNormalizedMinValue(xToNormalized(x));
		} else if (Thumb.MAX.equals(pressedThumb)) {
			setNormalizedMaxValue(xToNormalized(x));
		}
	}

	private final void initTouchSlop() {
		final Context context = getContext();
		final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
		touchSlop = viewConfiguration.getScaledTouchSlop();
	}

	/**
	 * Handles thumb selection and movement. Notifies listener callback on certain events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled())
			return false;

		final int pointerIndex;
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The newest pointer is tracked. A touch that misses both thumbs goes to ImageView and
			// starts no drag.
			activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
			pointerIndex = ev.findPointerIndex(activePointerId);
			lastTouchX = ev.getX(pointerIndex);
			pressedThumb = thumbAtPosition(lastTouchX);
			if(pressedThumb == null)
				return super.onTouchEvent(ev);
			setPressed(true);
			invalidate();
			// A press on a thumb starts dragging at once and moves the thumb to the finger. The
			// parent is told not to intercept, so a scrolling container cannot take the gesture.
			startDragging();
			moveThumb(ev);
			disallowParentIntercept();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerIndex = ev.getPointerCount() - 1;
			lastTouchX = ev.getX(pointerIndex);
			activePointerId = ev.getPointerId(pointerIndex);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != null) {
				if(dragging)
				{
					moveThumb(ev);
				}
				else
				{
					pointerIndex = ev.findPointerIndex(activePointerId);
					final float x = ev.getX(pointerIndex);
					// When a thumb is pressed but no drag is active, dragging starts only after
					// the finger moves more than touchSlop from lastTouchX.
					if(Math.abs(x - lastTouchX) > touchSlop)
					{
						setPressed(true);
						invalidate();
						startDragging();
						moveThumb(ev);
						disallowParentIntercept();
					}
				}
				// Values are sent during the move only after setNotifyWhileDragging(true).
				// ACTION_UP always sends the final values to a set listener.
				if(notifyWhileDragging && listener != null)
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			break;
		case MotionEvent.ACTION_UP:
			// The release position is applied once more. If no drag was active, a brief start and
			// stop lets moveThumb still move the thumb there.
			if(dragging)
			{
				moveThumb(ev);
				stopDragging();
				setPressed(false);
			}
			else
			{
				startDragging();
				moveThumb(ev);
				stopDragging();
			}
			pressedThumb = null;
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag without moving the thumb or notifying the listener, and
			// pressedThumb is left unchanged.
			if(dragging)
			{
				stopDragging();
				setPressed(false);
			}
			invalidate();
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	
  	public T getAbsoluteMaxValue() {
       return absoluteMaxValue;
   	}

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * The cast needs getSelectedMinValue to return a Float, so these two getters suit only a bar
     * built with Float bounds.
     */
    public float getLeftProgress(){
    	return (Float) getSelectedMinValue();
    }
    
    public float getRightProgress(){
    	return (Float) getSelectedMaxValue();
    }

    public T getSelectedMaxValue() {
        return denormalize(normalizedMaxValue);
    }

    public T getSelectedMinValue() {
    	return denormalize(normalizedMinValue);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Gray track centred vertically, trackHeight thick and inset by horizontalPadding. The
		// same rect is then narrowed to the selected span and drawn again in selectedColor.
		RectF rect = new RectF(horizontalPadding, (getHeight() - trackHeight) * 0.5f, getWidth() - horizontalPadding, (getHeight() + trackHeight) * 0.5f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		canvas.drawRect(rect, paint);
		rect.left = normalizedToX(normalizedMinValue);
		rect.right = normalizedToX(normalizedMaxValue);
		paint.setColor(selectedColor);
		canvas.drawRect(rect, paint);
		drawThumb(normalizedToX(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas, true);
		drawThumb(normalizedToX(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas, false);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is 200 px when unconstrained and the offered size otherwise. Height is the handle
		// height, capped by any offered height, so an offer of 30 with a 48 px handle gives 30.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = leftHandle.getHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcel){
		Bundle bundle = (Bundle) parcel;
		// Expects the Bundle made by onSaveInstanceState. The absolute bounds are not stored; they
		// come from the constructor.
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}
	
	
	@Override
	protected Parcelable onSaveInstanceState(){
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}
	
	private void disallowParentIntercept() {
		if(getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}
	
	void startDragging() {
		dragging = true;
	}
	
	void stopDragging() {
		dragging = false;
	}

	public void setNormalizedMaxValue(double value) {
		// Clamped to the range from normalizedMinValue to 1. With min at 0.4, a request of 0.3
		// becomes 0.4.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}

	public void setNormalizedMinValue(double value) {
		// Clamped to the range from 0 to normalizedMaxValue. With max at 0.6, a request of 0.8
		// becomes 0.6.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}
	
	public void setNotifyWhileDragging(boolean flag) {
		this.notifyWhileDragging = flag;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMaxValue(T value) {
		// With a zero span, the right thumb goes to the end and the left thumb to the start, and
		// normalize is not called.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(normalize(value));
		}
	}

	public void setSelectedMinValue(T value) {
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
			setNormalizedMinValue(0d);
		} else {
			setNormalizedMinValue(normalize(value));
		}
	}


}
