/*
 * setImageBitmap records the bitmap's size; getDisplayRect reads the crop window from the
 * library's Edge values, and getActualCropRect maps any window in view pixels through the
 * center-inside placement of the image.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.ImageViewUtil;

/**
 * The cropper view of com.edmodo:cropper, plus the crop geometry the crop screen returns: the crop
 * window in view pixels, the same window in image pixels, and the size of the shown image.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

	/**
	 * Zero until a non-null bitmap is set; a null bitmap keeps the old size.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Every other setter of the base class ends here, so the size is that of the shown image.
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}
		super.setImageBitmap(bitmap);
	}

	/**
	 * The crop window in view pixels.
	 */
	public Rect getDisplayRect() {
		// Edge constants are enum singletons, so the coordinates are those last set by any cropper
		// view.
		return new Rect(Math.round(Edge.LEFT.getCoordinate()), Math.round(Edge.TOP.getCoordinate()),
				Math.round(Edge.RIGHT.getCoordinate()), Math.round(Edge.BOTTOM.getCoordinate()));
	}

	/**
	 * The given window, in view pixels, mapped onto the image, in image pixels.
	 */
	public Rect getActualCropRect(Rect displayRect) {
		Rect bitmapRect = ImageViewUtil.getBitmapRectCenterInside(imageWidth, imageHeight, getWidth(),
				getHeight());
		// All -1 when the fitted image rect has no area.
		if (bitmapRect.width() <= 0 || bitmapRect.height() <= 0) {
			return new Rect(-1, -1, -1, -1);
		}
		float scaleX = imageWidth / (float) bitmapRect.width();
		float scaleY = imageHeight / (float) bitmapRect.height();
		// Example: a 1000x500 image in a 500x500 view sits at (0,125,500,375), so both scales are
		// 2 and window (100,150,300,350) maps to (200,50,600,450). Only right and bottom are
		// clamped to the image; left and top can come out negative.
		int left = Math.round((displayRect.left - bitmapRect.left) * scaleX);
		int top = Math.round((displayRect.top - bitmapRect.top) * scaleY);
		int right = Math.min(imageWidth, Math.round((displayRect.right - bitmapRect.left) * scaleX));
		int bottom = Math.min(imageHeight, Math.round((displayRect.bottom - bitmapRect.top) * scaleY));
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Width and height of the shown image.
	 */
	public int[] getImageDimentions() {
		return new int[] { imageWidth, imageHeight };
	}
}
