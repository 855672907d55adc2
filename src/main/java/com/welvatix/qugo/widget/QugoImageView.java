/*
 * Image view whose layout requests stay local to the view itself.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QugoImageView extends ImageView{

	public QugoImageView(Context context) {
		super(context);
	}

	public QugoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QugoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override 
	public void requestLayout() {
		// forceLayout only marks this view for its next layout pass and does not ask the parent to
		// lay out again, so new images do not trigger a relayout higher up.
		forceLayout();
	}
}
