/*
 * Fragment host activity that gets the current user from the application and passes it to
 * fragments registered as UserChangeListener. onCreate builds the UserMessageHandler and then
 * registers this activity with QugoApplication through getContact. When onUserLoaded arrives, the
 * user is stored and a delayed PROPOGATE_USER_CHANGE message is queued. getTopics walks the weakly
 * held fragment and listener pairs and calls onUserChanged on each live listener, and
 * propagateUserChange is its static entry point. A fragment that registers after the user is known
 * gets its own delayed message, and pause and resume are reported to the application.
 */
package com.welvatix.qugo.widget;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.db.dao.QugoUser;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.FeatureFlags;
import unnamed.UserMessageType;
import unnamed.UserMessageHandler;
import unnamed.UserChangeListener;
import unnamed.UserCallback;

public class QugoFragmentActivity extends FragmentActivity implements UserCallback {

	private final static boolean logEnabled = FeatureFlags.isLoggingEnabled();
	private final static boolean debugEnabled = FeatureFlags.isLoggingEnabled();

	/**
	 * Fragment and listener are both held weakly. WeakReference compares by identity, so
	 * registering the same fragment twice adds two entries, and both are notified.
	 */
	private ConcurrentHashMap<WeakReference<Fragment>, WeakReference<UserChangeListener>> fragmentListeners = new ConcurrentHashMap<WeakReference<Fragment>, WeakReference<UserChangeListener>>();
	
	public QugoUser user = null;

	private UserMessageHandler handler = null ;
	
	/**
	 * Runs getTopics at once on the calling thread.
	 */
	public static void propagateUserChange(QugoFragmentActivity activity) {
		activity.getTopics();
	}

	/**
	 * Passes this activity for both parameters of registerUserListener.
	 */
	private void getContact() {
		if (debugEnabled)
			Log.d("QugoFragmentActivity", "queryActiveUser lisener:"+this);
		((QugoApplication) getApplication()).registerUserListener(this, this);
	}

	private void postPropagateUserListener(UserChangeListener listener) {
		if (logEnabled)
			Log.v("QugoFragmentActivity", "postPropogateUser");
		// The message type goes in arg1 as its enum ordinal and the listener in obj. The 50 ms
		// delay sends the user after registerListener has returned.
		Message msg = Message.obtain();
		msg.arg1 = UserMessageType.PROPOGATE_USER_CHANGE_LISTENER.ordinal();
		msg.obj = listener;
		handler.sendMessageDelayed(msg, 50);
	}

	private void getTopics() {
		if (logEnabled)
			Log.d("QugoFragmentActivity", "propogateUserChanged");
		WeakReference<Fragment> key;
		for (Iterator<WeakReference<Fragment>> iterator = fragmentListeners.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next();
			// Fragments that have been garbage-collected are skipped, and no listener is called
			// while user is still null.
			if (key == null || key.get() == null)
				continue;
			WeakReference<UserChangeListener> listener = fragmentListeners.get(key);
			if (null != listener) {
				UserChangeListener listen = listener.get();
				if (listen != null && user != null)
					listen.onUserChanged(user);
			}
		}
	}

	private void isSelected() {
		if (logEnabled)
			Log.v("QugoFragmentActivity", "postPropogateUser");
		Message msg = Message.obtain();
		msg.arg1 = UserMessageType.PROPOGATE_USER_CHANGE.ordinal();
		handler.sendMessageDelayed(msg, 10);
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	public void deliverUserTo(UserChangeListener listener) {
		// Calls the listener straight away, even when user is still null.
		listener.onUserChanged(user);
	}

	public void registerListener(Fragment f, UserChangeListener listener) {
		fragmentListeners.put(new WeakReference<Fragment>(f), new WeakReference<UserChangeListener>(listener));
		if (this.user != null)
			postPropagateUserListener(listener);
	}

	@Override
	public void onUserLoaded(QugoUser userz) {
		if (debugEnabled)
			Log.d("QugoFragmentActivity", "onUserChanged");
		this.user = userz;

		// The user reaches fragments through the handler after a 10 ms delay, not by calling
		// getTopics here.
		isSelected();
	}

	@Override
	public void onComplete() {
		if (debugEnabled)
			Log.d("QugoFragmentActivity", "onUserInvalid.................");
		((QugoApplication) getApplication()).showReverifyAlert(this);
	}

	public QugoUser getQugoUser() {
		return user;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler must exist before getContact, because onUserLoaded and registerListener send
		// through it and would throw NullPointerException while it is null.
		handler = new UserMessageHandler( this);

		getContact();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((QugoApplication) getApplication()).updateActivityState(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((QugoApplication) getApplication()).updateActivityState(true);		
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
