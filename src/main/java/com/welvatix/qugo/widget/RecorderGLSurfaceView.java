package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welvatix.controller.helper.internal.AppGLSurfaceView;

/**
 * Custom view that sizes the SurfaceView to a 2:1 frame at 90% of the available width
 * in the video recording screen.
 *
 */
public class RecorderGLSurfaceView extends AppGLSurfaceView {

    public RecorderGLSurfaceView(Context context) {
        super(context);
    }

    public RecorderGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is discarded. Only the width spec's size is read, not its mode.
        // A 1000 px width gives a 900 by 450 view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = (int) (widthSize * 0.9);
        int height = (int) (width * 0.50);
        setMeasuredDimension(width, height);
    }
}
