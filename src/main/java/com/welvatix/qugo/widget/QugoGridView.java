/*
 * Grid view that adds no behaviour: its constructors pass straight to GridView, and getChildCount
 * returns the superclass result unchanged.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class QugoGridView extends GridView {
	
	public QugoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public QugoGridView(Context context) {
		super(context);
	}
	 
	public QugoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public int getChildCount() {
		return super.getChildCount();
    }
}
