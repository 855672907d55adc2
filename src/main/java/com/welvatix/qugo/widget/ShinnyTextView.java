/*
 * Paints a moving grey-white-grey gradient over this view's text. Each size change builds a
 * PaintDrawable whose paint holds a horizontal gradient with SRC_IN blending. It also starts an
 * endlessly repeating animator, and every tick rebuilds the gradient with the band shifted right
 * and invalidates the view. onDraw then draws the drawable over the text the superclass has just
 * drawn. The animator is cancelled on detach and restarted on reattach.
 */
package com.welvatix.qugo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Shimmer effect for the view.
 *
 */

public class ShinnyTextView extends QugoTextViewBlack {

    PaintDrawable shimmerDrawable;
    /**
     * Half-width of the bright band as a fraction of the view width, so the band spans 2 × 0.3 =
     * 0.6 of the width from grey to grey.
     */
    float shimmerWidth = 0.3f;
    /**
     * Centre of the band as a fraction of the view width, moving from -shimmerWidth to 1 +
     * shimmerWidth.
     */
    float shimmerOffset;
    private ValueAnimator animator;
    private Rect drawingRect = new Rect();

    public ShinnyTextView(Context context) {
        this(context, null);
    }

    public ShinnyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShinnyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer gives the view its own bitmap, so the SRC_IN blend in onDraw acts on
        // the text pixels this view has already drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * positions are the stops for grey, white and grey as fractions of viewWidth, and REPEAT tiles
     * the pattern past them.
     */
    final Shader createShader(int viewWidth, float... positions) {
        int bg = 0xFF888888;
        int fg = 0xFFFFFFFF;
        return new LinearGradient(
                0,
                0,
                viewWidth,
                0,
                new int[]{bg, fg, bg},
                positions,
                Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // SRC_IN keeps the gradient only where the text has left opaque pixels, so areas without
        // text keep their look.
        if (!isInEditMode() && shimmerDrawable != null) {
            shimmerDrawable.draw(canvas);
            // The bounds follow the drawing rect, which includes scroll offsets, and they take
            // effect on the next draw.
            getDrawingRect(drawingRect);
            shimmerDrawable.setBounds(drawingRect);
        }
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode()) {
            // Cancels the previous animator so that only one keeps invalidating the view after a
            // resize.
            if (animator != null) {
                animator.cancel();
            }
            this.shimmerDrawable = new PaintDrawable();
            shimmerDrawable.setBounds(0, 0, w, h);
            // All three stops sit at 0 until the first animation tick sets real ones.
            shimmerDrawable.getPaint().setShader(createShader(getWidth(), 0, 0, 0));
            shimmerDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            animator = ValueAnimator.ofFloat(0f, 1f);
            // Duration grows at 5 ms per pixel of width, so a 200-pixel-wide view sweeps in 1000
            // ms.
            animator.setDuration(w * 5);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = animation.getAnimatedFraction();
                    // With shimmerWidth 0.3 the centre runs from -0.3 to 1.3, so the band starts
                    // and ends fully outside the view. At fraction 0.5 the stops are 0.2, 0.5 and
                    // 0.8.
                    shimmerOffset = (-shimmerWidth) + value * (1.0f + 2 * shimmerWidth);
                    float x1 = shimmerOffset - shimmerWidth;
                    float x2 = shimmerOffset + shimmerWidth;
                    final Shader shader = createShader(w, x1, shimmerOffset, x2);
                    shimmerDrawable.getPaint().setShader(shader);
                    invalidate();
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the shimmer after onDetachedFromWindow has cancelled it.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
