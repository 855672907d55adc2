/*
 * Adapts the four-event ImageLoadCallback to one abstract method. Subclasses implement
 * onQugoAnimationLoadComplete, which is called each time a load completes.
 */
package com.welvatix.qugo.conversation;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

import unnamed.ImageLoadCallback;

/**
 * Load callback for an animation image that reports only its completion; the other load events
 * are ignored.
 */
abstract class QugoAnimationLoadedListener implements ImageLoadCallback {

	public abstract void onQugoAnimationLoadComplete();

	@Override
	public void onLoadStarted(String uri, View view) {
	}

	@Override
	public void onLoadComplete(String uri, View view, Bitmap loadedImage) {
		// The uri, view and bitmap are dropped; the subclass only learns that loading finished.
		onQugoAnimationLoadComplete();
	}

	@Override
	public void onLoadFailed(String uri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadCancelled(String uri, View view) {
	}
}
