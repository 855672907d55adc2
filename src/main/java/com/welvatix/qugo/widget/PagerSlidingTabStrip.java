/*
 * getPagerListner reaches into the base class by reflection, reading its private pageListener
 * field on each call. A library build without that field makes the call throw
 * IllegalStateException wrapping the reflection error.
 */
package com.welvatix.qugo.widget;

import java.lang.reflect.Field;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip of com.astuetz:pagerslidingtabstrip, plus getPagerListner(): the strip's own page
 * listener, for a caller that puts another listener on the pager and forwards to it.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The listener that setViewPager put on the pager (the base class keeps it private).
	 */
	public ViewPager.OnPageChangeListener getPagerListner() {
		try {
			// getDeclaredField on the base class itself, because it finds only fields declared by
			// that exact class, not by subclasses.
			Field field = com.astuetz.PagerSlidingTabStrip.class.getDeclaredField("pageListener");
			field.setAccessible(true);
			return (ViewPager.OnPageChangeListener) field.get(this);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
