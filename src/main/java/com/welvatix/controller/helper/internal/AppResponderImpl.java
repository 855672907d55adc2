/*
 * Routes controller commands to the app: executeCommand delivers them at once to the current
 * responder, while postCommand and postCommandDelayed wrap them in Messages for a ResponderHandler
 * that is given the same responder. The instance itself serves as fallback responder, which logs
 * and reports each command as handled.
 */
package com.welvatix.controller.helper.internal;

import android.os.Message;
import android.util.Log;

import com.welvatix.controller.appinterface.AppResponderInterface;
import com.welvatix.controller.controller.Command;

import java.lang.ref.WeakReference;

import unnamed.FeatureFlags;
import unnamed.ResponderHandler;

public class AppResponderImpl extends AppResponderInterface implements Responder{
	
	public static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	private static final String TAG = "AppResponderImpl";
	private static final int APP_RESPONDER_THREAD_MAGIC = 0x200;
	private ResponderHandler mHandler = new ResponderHandler();
	/**
	 * Weak so that registering a responder does not keep it alive; null until setCurrentResponder
	 * is first called.
	 */
	private WeakReference< Responder> mCurrentResponder = null;
	
	public AppResponderImpl()
	{
		mHandler.setFallbackResponder(this);
	}

	/**
	 * Always returns true: a live responder counts as handled whatever its respond returns, and
	 * otherwise the fallback respond also returns true.
	 */
	@Override
	public boolean executeCommand(Command command) {
		
		boolean bMsgHandled = false;
		if(null != mCurrentResponder )
		{
			Responder responder = (Responder) mCurrentResponder.get(); 
			if(null != responder )
			{
				responder.respond(command);
				bMsgHandled = true;
			}
		}
		if(bMsgHandled == false)
		{
			bMsgHandled = this.respond(command);
		}
		
		return bMsgHandled;
	}

	@Override
	public void postCommand(Command command) {
		Message message = null;
		if ( ControllerGlobalVariables.bUseRecycledMessage )
			message = mHandler.obtainMessage(APP_RESPONDER_THREAD_MAGIC, command);
		else 
		{
			message = new Message();
			message.what = APP_RESPONDER_THREAD_MAGIC;
			message.obj = command;
		}
		
		if(null != message)
		{
			mHandler.sendMessage(message);
		}
		
		// Releases the Java proxy's ownership of the native command, so garbage collection of the
		// proxy does not delete the native object while the message is queued.
		command.swigReleaseOwnership();
	}

	@Override
	public void postCommandDelayed(Command command, long delay) {

		Message message = null;
		if ( ControllerGlobalVariables.bUseRecycledMessage )
			message = mHandler.obtainMessage(APP_RESPONDER_THREAD_MAGIC, command);
		else 
		{
			message = new Message();
			message.what = APP_RESPONDER_THREAD_MAGIC;
			message.obj = command;
		}
		
		if(null != message)
		{
			mHandler.sendMessageDelayed(message, delay);
		}
	}

	@Override
	public boolean respond(Command command) {
		
		int msg = command.getCommandDescription();
		if(DEBUG)
		{
			Log.e(TAG, "Message : " + msg + " is not handled by app");
		}

		return true;
	}
	
	/**
	 * Keeps the synchronous and posted paths on the same responder.
	 */
	public void setCurrentResponder( Responder responder )
	{
		mCurrentResponder = new WeakReference<Responder>(responder);
		mHandler.setCurrentResponder(responder);
		
	}
}
