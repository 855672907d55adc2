/*
 * Answers the native controller's platform queries on Android: free RAM from the ActivityManager,
 * a texture cache budget derived from that figure, and horizontal and vertical screen density from
 * the default display's metrics. Only a weak reference to the Context is held, so each query
 * checks it first and falls back to 0 once the context has been collected.
 */
package com.welvatix.controller.helper.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.welvatix.controller.platforminterface.PlatformInfo;

import java.lang.ref.WeakReference;

import unnamed.FeatureFlags;

public class AppPlatformInfo extends PlatformInfo {

	private static final boolean	DEBUG = FeatureFlags.isDebugEnabled();
	private static final String		TAG = "AppPlatformInfo";
	
	WeakReference<Context> mAppContext = null;
	final static float TEXTURE_CACHE_FRACTION = 0.2f;
	
	private long _textureCacheSize;
	
	AppPlatformInfo(Context context)
	{
		mAppContext = new WeakReference<Context>(context);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The default "2" becomes 2 × 1048576 = 2097152 bytes; a non-numeric stored value makes
		// Long.parseLong throw NumberFormatException out of the constructor.
		String val = sp.getString("TextureCache", "2" );
		_textureCacheSize = Long.parseLong(val) ;
		_textureCacheSize *= (1024*1024);
	}

	@Override
	public long getAvailableRAMSize() {
		
		long availableMem = 0;
		if(null != mAppContext.get())
		{
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) mAppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(info);
			availableMem = info.availMem;
		}

		if(DEBUG)
		{
			Log.i(TAG, "getAvailableRAMSize = " + availableMem/(1024*1024) + " MB");
		}

		return availableMem;
	}

	/**
	 * The product is computed in float and truncated to long, e.g. 524288000 bytes free gives
	 * 104857600 bytes, logged as 100 MB; the result is 0 whenever available RAM reads as 0.
	 */
	@Override
	public long getTextureCacheSize() {
		// A fixed fraction of the currently available RAM.
		long cacheSize = (long) (getAvailableRAMSize() * TEXTURE_CACHE_FRACTION);
		
		if(DEBUG)
		{
			Log.i(TAG, "getTextureCacheSize from RAM = " + cacheSize/(1024*1024) + " MB");
		}
		return cacheSize;
	}

	@Override
	public float getXDPI() {
		float xdpi = 0;
		Context context = mAppContext.get();
		if(null != context)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			// Metrics are queried afresh on every call, so a display change shows up in the next
			// result.
			wm.getDefaultDisplay().getMetrics(metrics);

			xdpi = metrics.xdpi;
		}
		return xdpi;
	}

	@Override
	public float getYDPI() {
		float ydpi = 0;
		Context context = mAppContext.get();
		if(null != context)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			ydpi = metrics.ydpi;
		}
		return ydpi;
	}

}
