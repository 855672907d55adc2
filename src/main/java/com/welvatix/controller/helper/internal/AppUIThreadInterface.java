/*
 * Queues controller commands as Messages tagged with APP_UI_THREAD_MAGIC on a UiMessageHandler,
 * which is given the listener supplied at registration. registerListener must run before any
 * posting or clearing, since until then the handler field is null and those calls throw
 * NullPointerException.
 */
package com.welvatix.controller.helper.internal;

import android.os.Message;
import android.util.Log;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.platforminterface.PlatformMessageHandlerInterface;
import com.welvatix.controller.platforminterface.PlatformMessageQueueInterface;

import unnamed.FeatureFlags;
import unnamed.UiMessageHandler;

public class AppUIThreadInterface extends PlatformMessageQueueInterface {

	public static final boolean 	DEBUG = FeatureFlags.isDebugEnabled();
	private static final String 	TAG = "AppUIThreadInterface";
	private static final int APP_UI_THREAD_MAGIC = 0x100;
	private UiMessageHandler mHandler = null;
	private PlatformMessageHandlerInterface mListener = null;

	public AppUIThreadInterface() { 
		if(DEBUG)
		{
			Log.i(TAG, "AppUIThreadInterface()");
		}
		
	}

	@Override
	public void postCommand(Command command) {
		Message message = null;
		// The recycled path takes a Message from the handler's obtainMessage; the other builds a
		// new one carrying the same code and command.
		if ( ControllerGlobalVariables.bUseRecycledMessage )
			message = mHandler.obtainMessage(APP_UI_THREAD_MAGIC, command);
		else 
		{
			message = new Message();
			message.what = APP_UI_THREAD_MAGIC;
			message.obj = command;
		}
		
		if(null != message)
		{
			mHandler.sendMessage(message);
			if(DEBUG)
			{
				Log.i(TAG, "postCommand:" + command);
				
			}
		}
	}

	@Override
	public void postCommandDelayed(Command command, long delay) {
		Message message = null;
		if ( ControllerGlobalVariables.bUseRecycledMessage )
			message = mHandler.obtainMessage(APP_UI_THREAD_MAGIC, command);
		else 
		{
			message = new Message();
			message.what = APP_UI_THREAD_MAGIC;
			message.obj = command;
		}
		
		if(null != message)
		{
			mHandler.sendMessageDelayed(message, delay);
			if(DEBUG)
			{
				Log.i(TAG, "postCommandDelayed:" + command);
				
			}
		}
	}

	@Override
	public void registerListener(PlatformMessageHandlerInterface listener) {
		if(DEBUG)
		{
			Log.i(TAG, "registerListener");
			
		}
		// Each registration creates a fresh handler, so messages still pending on an earlier one
		// are no longer reachable through removeCommandsFromQueue.
		mHandler = new UiMessageHandler();
		mListener = listener;
		mHandler.setHandler(mListener);
		
	}

	/**
	 * Clears pending messages carrying the APP_UI_THREAD_MAGIC code from the current handler.
	 */
	@Override
	public void removeCommandsFromQueue() {
		mHandler.removeMessages(APP_UI_THREAD_MAGIC);
	}
	
}
