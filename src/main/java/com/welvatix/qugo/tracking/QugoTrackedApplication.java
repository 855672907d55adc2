/*
 * Application subclass that sets up Google Analytics when the process starts. onCreate initializes
 * the API client first, because the production check reads the host address from it. Analytics is
 * then opted in or out by host, the tracker is created lazily and tagged with the user id, and an
 * exception reporter is installed ahead of the existing uncaught-exception handler. refreshUserId
 * can resend the user-id hit later, but only for the production host.
 */
package com.welvatix.qugo.tracking;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;

import unnamed.ApiClient;
import unnamed.FeatureFlags;

public class QugoTrackedApplication extends Application {

	private Tracker tracker = null;

	private void setupAnalytics() {
		// Write a user id each time the Application is created.
		if (isProductionHost()) {
			// Opt-out is set on the GoogleAnalytics singleton for the whole process, so hits for
			// any non-production host are dropped.
			GoogleAnalytics.getInstance(this).setAppOptOut(false);
		} else {
			GoogleAnalytics.getInstance(this).setAppOptOut(true); // disable sending reports for non-production hosts
		}

		Tracker t = getTracker();
		String id = QugoApplication.getSelfContactTopic(this);

		if (FeatureFlags.isLoggingEnabled()) {
			Log.d("QugoTrackedApplication", "setUserIdForGoogleAnalytics id:" + id);
		}

		if (id != null) {
			// &uid is the Analytics user-id field, and the same id also goes out as custom
			// dimension 1 on a screen-view hit. A null id sends nothing.
			t.set("&uid", id);
			t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, id).build());
		}

		// The reporter wraps the handler that was default before it, so an uncaught exception is
		// reported through the tracker and then still passed on. The parser decides the report
		// text.
		ExceptionReporter exceptionReporter = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), this);
		exceptionReporter.setExceptionParser(new StackTraceExceptionParser(this, getApplicationContext(), null));
		Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
	}

	private void sendUserIdHit() {
		if (isProductionHost()) {
			String id = QugoApplication.getSelfContactTopic(this.getApplicationContext());

			if (FeatureFlags.isLoggingEnabled()) {
				Log.d("QugoTrackedApplication", "setUserIdForGoogleAnalytics id:" + id);
			}

			if (id != null) {
				// Reads the field directly, relying on setupAnalytics having created the tracker
				// during onCreate.
				Tracker t = tracker;
				t.set("&uid", id);
				t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, id).build());
			}
		}
	}

	/**
	 * Track which domain this app is working with, disable Analytics reports for
	 * non-production domains
	 */
	private boolean isProductionHost() {
		String deviceAddressedTo = ApiClient.getHostAddress();
		// The match ignores case, and any other host counts as non-production.
		return deviceAddressedTo.equalsIgnoreCase("prod.service.example") ? true : false;
	}

	public Tracker getTracker() {
		// Created once, on first use, from the app_tracker XML configuration, then reused.
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.app_tracker);
		}
		return tracker;
	}

	public void refreshUserId() {
		sendUserIdHit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("QugoTrackedApplication", "Httphost: prod.service.example\tHttpport::443");
		ApiClient.init(this);

		setupAnalytics();

	}

}
