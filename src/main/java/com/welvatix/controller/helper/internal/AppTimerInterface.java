/*
 * Adapts the platform timer interface onto a single TimerRunnable created with this instance,
 * forwarding the callback, start and stop calls to it.
 */
package com.welvatix.controller.helper.internal;

import com.welvatix.controller.platforminterface.PlatformTimerCallback;
import com.welvatix.controller.platforminterface.PlatformTimerInterface;

import unnamed.FeatureFlags;
import unnamed.TimerRunnable;

public class AppTimerInterface extends PlatformTimerInterface {

	public static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	
	private TimerRunnable _timerRunnable = null;
	private PlatformTimerCallback _listener = null;
	
	public AppTimerInterface() {
		super();
		_timerRunnable = new TimerRunnable(this);
	}

	/**
	 * Returns null rather than creating another timer object.
	 */
	@Override
	public PlatformTimerInterface createTimer() {
		return null;

	}

	@Override
	public void registerListener(PlatformTimerCallback listener) {
		_listener = listener;
		
		_timerRunnable.setCallback(listener);
	}

	/**
	 * The duration is passed through unchanged, in milliseconds.
	 */
	@Override
	public void startTimer(int msec) {
		_timerRunnable.startTimer(msec);
	}

	@Override
	public void stopTimer() {
		_timerRunnable.stopTimer();
	}

}
