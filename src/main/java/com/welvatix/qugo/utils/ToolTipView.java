/*
 * Tooltip bubble made of a text label and an arrow image, placed next to an anchor view inside a
 * container. The constructor styles the label from the content object and stacks the label and
 * arrow. show adds the view to the container and registers a pre-draw listener. The first
 * onPreDraw, once sizes are known, sets margins from the anchor's position, computes an animation
 * pivot and plays a grow-in animation. A click notifies the listener and calls dismiss, which
 * shrinks the view around the same pivot and removes it from its parent when the animation ends.
 */
package com.welvatix.qugo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatix.qugo.R;

import unnamed.ToolTipShownListener;
import unnamed.ToolTipContent;

@SuppressLint("ViewConstructor")
public class ToolTipView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

	private Context context;
	private final View anchor;
	private final ViewGroup container;
	private final TextView label;
	private final ImageView arrow;
	private final int gravity;

	private ToolTipShownListener clickListener;

	/**
	 * Point the grow and shrink animations scale around. It is set in onPreDraw and reused by
	 * dismiss, so the exit collapses to the same spot.
	 */
	private float pivotX;
	private float pivotY;
	private int maxBubbleWidth;
	/**
	 * Horizontal pixels kept free beside the bubble; onPreDraw subtracts it from the anchor width
	 * when placing the bubble.
	 */
	private int offset;

	/** private constructor */
	public ToolTipView(Context ctx, View anchor, ViewGroup container, int tipGravity, ToolTipContent content) {
		super(ctx);

		this.context = ctx;
		this.anchor = anchor;
		// A null container falls back to the anchor's parent, so in that case the anchor must
		// already be attached.
		this.container = container == null ? (ViewGroup) anchor.getParent() : container;
		this.gravity = tipGravity;

		// add listener
		setOnClickListener(this);

		// init the tooltip with similar background color to label field
		int tipBGColor = content.getBackgroundColor();

		// One and a half button widths plus twice the edit padding. For a 40 px button and 8 px
		// padding that is 60 + 16 = 76.
		offset = (int) (getResources().getDimensionPixelSize(R.dimen.conversation_buttonwidth) * 1.5);
		offset += (getResources().getDimensionPixelSize(R.dimen.Edit_area_Padding)) * 2;

		// Taken from the anchor's width at construction time, which is 0 before the anchor is laid
		// out.
		maxBubbleWidth = anchor.getWidth() - offset;

		// draw label for tooltip
		label = new TextView(ctx);
		label.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom());
		label.setGravity(content.getGravity());
		label.setTextColor(content.getTextColor());
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, content.getTextSize());
		label.setTypeface(content.getTypeface(), content.getTypefaceStyle());
		label.setMaxWidth(maxBubbleWidth);

		int maxLines = content.getMaxLines();
		// A positive maxLines fixes the label to that many lines and ends overflow with an
		// ellipsis. Zero or less leaves the line count free.
		if (maxLines > 0) {
			label.setLines(maxLines);
			label.setEllipsize(TextUtils.TruncateAt.END);
		}

		CharSequence tipText = content.getText();
		// Null or empty text falls back to the content's default text.
		if (TextUtils.isEmpty(tipText)) {
			label.setText(content.getDefaultText());
		} else {
			label.setText(tipText);
		}

		// set the correct background drawable depend an selected configuration
		float corners = content.getCornerRadius();
		// A positive radius gets a rounded GradientDrawable filled with the background color.
		// Otherwise the label gets a plain color.
		if (corners > 0f) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(tipBGColor);
			drawable.setGradientType(GradientDrawable.RECTANGLE);
			drawable.setCornerRadius(corners);
			label.setBackgroundDrawable(drawable);
		} else {
			label.setBackgroundColor(tipBGColor);
		}

		// draw the arrow for tooltip
		arrow = new ImageView(ctx);
		// MULTIPLY tints the arrow image with the bubble color.
		arrow.setColorFilter(new PorterDuffColorFilter(tipBGColor, PorterDuff.Mode.MULTIPLY));

		// add tooltip arrow to tooltip and arrange it depend on his position
		// (gravity)
		switch (gravity) {
		case Gravity.LEFT:
		case Gravity.RIGHT:
		case Gravity.TOP:
		case Gravity.BOTTOM: {
			setOrientation(LinearLayout.VERTICAL);

			addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			arrow.setImageResource(R.drawable.ic_arrow_down);

			LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			arrowLayoutParams.gravity = Gravity.END;
			addView(arrow, arrowLayoutParams);
			break;
		}
		}
	}

	/** post remove from parent */
	final void removeFromParent() {
		ViewParent parent = getParent();
		// Nothing happens when the view is already detached, so a second call has no effect.
		if (parent != null) {
			((ViewGroup) parent).removeView(this);
		}
	}

	/** show tooltip */
	public void show() {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// onPreDraw later fills in the margins of these params. The pre-draw hook is needed
		// because the width and height stay 0 until the view is measured.
		container.addView(this, layoutParams);
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	/** hide (dismiss) tooltip */
	public void dismiss() {
		int duration = 300;

		// if Android API supported animation on Views
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			setPivotX(pivotX);
			setPivotY(pivotY);
			this.animate().setDuration(duration).alpha(0f).scaleX(0f).scaleY(0f).setListener(new ToolTipFadeOutListener(this));

		} else {
			// if Android API not support animation on Views
			AnimationSet anim = new AnimationSet(true);
			anim.setDuration(duration);
			anim.addAnimation(new AlphaAnimation(1f, 0f));
			anim.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, pivotX, pivotY));
			anim.setAnimationListener(new ToolTipAnimationListener(this));
			startAnimation(anim);
		}
	}

	// Events
	@Override
	public void onClick(View view) {

		// dispach tooltipclick event
		if (clickListener != null) {
			clickListener.onToolTipShown(ToolTipView.this);
		}

		// hide (dismiss) tooltip
		dismiss();
	}

	/** Calculate position and arrow pivot for animation */

	@Override
	public boolean onPreDraw() {
		// Removed first so positioning runs once, on the first pre-draw after show.
		getViewTreeObserver().removeOnPreDrawListener(this);

		// If the view was detached before this pass, nothing is positioned or animated.
		View root = (View) getParent();

		// Layout calculation should and show only if parent is valid otherwise
		// just ignore
		if (root != null) {
			final int rootWidth = root.getWidth();
			final int rootHeight = root.getHeight();

			// ax holds the anchor's top edge and ay its left edge, and the code below uses them in
			// those roles.
			final int ax = anchor.getTop();

			final int ay = anchor.getLeft();
			final int aw = anchor.getWidth();
			final int ah = anchor.getHeight();

			final int tw = this.getWidth();
			final int th = this.getHeight();
			final int tx;
			final int ty;

			if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {

				// Configure the TooTip margins
				final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

				// horizontal center of the anchor
				final int cx = ay + aw / 2;
				tx = cx - tw / 2;
				// px clamps the centered bubble into the root. With rootWidth 1080, tw 300 and an
				// anchor center at 1000, tx is 850, which overflows, so px is 780 and pivotX
				// becomes 220.
				final int px = Math.max(0, (tx + tw > rootWidth) ? rootWidth - tw : tx);

				// If the bubble plus offset is narrower than the anchor, leftMargin is aw -
				// (offset + tw) plus half the arrow width plus 8. For aw 600, offset 76, tw 300
				// and a 20 px arrow that is 224 + 10 + 8 = 242. Otherwise maxBubbleWidth replaces
				// tw.
				if (offset + tw < aw) {
					lp.leftMargin = aw - (offset + tw);
					lp.leftMargin += (arrow.getWidth() / 2);
					lp.leftMargin += 8;
				} else {
					lp.leftMargin = aw - (offset + maxBubbleWidth);
					lp.leftMargin += (arrow.getWidth() / 2);
					lp.leftMargin += 8;
				}

				if (gravity == Gravity.TOP) {
					// TOP puts the bubble's bottom on the anchor's top; BOTTOM puts its top on the
					// anchor's bottom.
					lp.topMargin = ax - getHeight();

				} else {
					lp.topMargin = ax + ah;

				}

				this.setLayoutParams(lp);

				final ViewGroup.MarginLayoutParams lpa = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
				// Keeps the end-aligned arrow 16 px in from the bubble's right edge.
				lpa.rightMargin = 16;
				this.arrow.setLayoutParams(lpa);

				pivotX = cx - px;
				// The pivot sits at the arrow end: th minus the arrow height for TOP, the top edge
				// for BOTTOM.
				pivotY = (gravity == Gravity.TOP) ? th - arrow.getHeight() : 0;

			} else {
				final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();

				// LEFT fits the bubble into the space left of the anchor. With ay 500 and tw 300
				// the left margin is 200, and the label is capped at 300 minus the arrow width.
				// RIGHT starts at the anchor's right edge and caps the label at the remaining root
				// width.
				if (gravity == Gravity.LEFT) {
					lp.rightMargin = rootWidth - ay;
					lp.leftMargin = Math.max(0, ay - tw);
					label.setMaxWidth(ay - lp.leftMargin - arrow.getWidth());
				} else {
					lp.leftMargin = ay + aw;
					label.setMaxWidth(rootWidth - lp.leftMargin - arrow.getWidth());
				}

				// vertical center of the anchor
				final int cy = ax + ah / 2;
				ty = cy - th / 2;
				final int py = Math.max(0, (ty + th > rootHeight) ? rootHeight - th : ty);

				lp.topMargin = py;
				this.setLayoutParams(lp);

				final ViewGroup.MarginLayoutParams lpa = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
				// Centers the arrow on the anchor's vertical middle, measured from the clamped top
				// py.
				lpa.topMargin = cy - py - arrow.getHeight() / 2;
				this.arrow.setLayoutParams(lpa);

				pivotX = ((gravity == Gravity.LEFT) ? tw - arrow.getWidth() : 0);
				pivotY = cy - py;
			}

			// show with animation
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				setAlpha(0);
				setPivotX(pivotX);
				setPivotY(pivotY);
				setScaleX(0);
				setScaleY(0);

				this.animate().setDuration(300).alpha(1.0f).scaleX(1.0f).scaleY(1.0f);
			} else {
				AnimationSet anim = new AnimationSet(true);
				anim.setDuration(300);
				anim.addAnimation(new AlphaAnimation(0f, 1f));
				anim.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, pivotX, pivotY));
				startAnimation(anim);
			}
		}

		// Returning false cancels this frame's draw, so the view is first drawn with the new
		// margins.
		return false;
	}

	public void setOnToolTipClickedListener(ToolTipShownListener listener) {
		clickListener = listener;
	}

}
