/*
 * Supplies wall-clock time in milliseconds to the platform layer.
 */
package com.welvatix.controller.helper.internal;

import android.util.Log;

import com.welvatix.controller.platforminterface.PlatformTimeInterface;

import unnamed.FeatureFlags;

public class AppTimeInterface extends PlatformTimeInterface{
	
	private static final String TAG = "AppTimeInterface";
	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();

	@Override
	public long getCurrentTimeInMillis() {
		if (DEBUG)
		{
			Log.i(TAG,"getCurrentTimeInMillis: " + System.currentTimeMillis());
		}
		// With debug on, the clock is read twice, so the logged value can differ slightly from the
		// returned one.
		return System.currentTimeMillis();
		
	}
}
