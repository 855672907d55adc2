/*
 * Holds the process-wide controller state and wires the Android implementations into the native
 * controller. init fetches the ControllerContext singleton, registers platform info on every call,
 * and on the first successful call registers the time, timer, UI queue and responder
 * implementations before telling the controller the app is initialised. readAndSetPreferences must
 * follow init, because it uses the stored context to turn on per-component debug logging from
 * shared preferences. bUseRecycledMessage is shared by the message-posting classes to choose
 * between pooled and newly built Messages.
 */
package com.welvatix.controller.helper.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.controller.ControllerContext;
import com.welvatix.controller.controller.ControllerDiagnostic;

import unnamed.FeatureFlags;

public class ControllerGlobalVariables {
	
	static {
        // Runs when the class is first initialised, so the native library is loaded before any
        // controller call made from init.
        System.loadLibrary("MobiController");
    }

	private static final boolean DEBUG = FeatureFlags.isDebugEnabled();
	private static final String TAG = "AppGlobalVariables";
	public static ControllerContext globalControllerContext = null;
	public static AppResponderImpl globalResponder = null;
	public static ThreadDiagnostic globalGLThreadDiagnostic = null;
	/**
	 * Read by AppResponderImpl and AppUIThreadInterface when they build a Message; true selects
	 * the handler's obtainMessage.
	 */
	static boolean bUseRecycledMessage = true;
	private static AppTimeInterface mAppTimeInterface = null;
	private static AppTimerInterface mAppTimerInterface = null;
	private static AppUIThreadInterface mAppUIThreadInterface = null;
	private static AppPlatformInfo mAppPlatformInfo = null;
	
	public static void init(Context appContext)
	{
		if(DEBUG)
		{
			Log.d(TAG, "initController before ControllerContext.getInstance()");
		}
		globalControllerContext = ControllerContext.getInstance();
		if(DEBUG)
		{
			Log.d(TAG, "initController before registerPlatformInfo");
		}
		// A new AppPlatformInfo is built and registered on each init, even after the controller is
		// loaded, so it holds the latest Context passed in.
		mAppPlatformInfo = new AppPlatformInfo(appContext);
		globalControllerContext.registerPlatformInfo (mAppPlatformInfo);
		
		if ( false == bLoadedController )
		{
			if(DEBUG)
			{
				Log.d(TAG, "initController before registerGLThreadMessageQueue");
			}
			globalControllerContext.registerGLThreadMessageQueue(null);
			
			mAppTimeInterface = new AppTimeInterface();
			if(DEBUG)
			{
				Log.d(TAG, "initController before registerPlatformTime");
			}
			
			globalControllerContext.registerPlatformTime(mAppTimeInterface); 
			
			if(DEBUG)
			{
				Log.d(TAG, "initController before registerPlatformTimer");
			}
			
			mAppTimerInterface = new AppTimerInterface();
			globalControllerContext.registerPlatformTimer(mAppTimerInterface);
			
			if(DEBUG)
			{
				Log.d(TAG, "initController before registerUIThreadMessageQueue");
			}
			
			mAppUIThreadInterface = new AppUIThreadInterface();
			globalControllerContext.registerUIThreadMessageQueue(mAppUIThreadInterface);
			
			if(DEBUG)
			{
				Log.d(TAG, "initController before globalResponder");
			}

			globalResponder = new AppResponderImpl();
			globalControllerContext.registerAppResponderInterface(globalResponder);
			
			//Send CONTROLLER_APP_INITED to the controller. 
			Command appInitedCmd = new Command(false);
			appInitedCmd.setCommandDescription(Command.CONTROLLER_APP_INITED); 
			globalControllerContext.executeCommandAtController(appInitedCmd);
			
			if ((globalControllerContext == null) || 
					(globalResponder == null))
			{
				throw (new RuntimeException(" ConversationListActivity :Controller Not inited"));
			}
			
			// Set last, so if an exception escapes any earlier step the flag stays false and the
			// next init repeats the whole registration.
			bLoadedController = true;
		}
	}
	    
	public static void readAndSetPreferences(Context appContext)
	{
		if(DEBUG)
		{
			Log.d(TAG, "readAndSetPreferences entered");
		}
		
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Each key defaults to false when absent; a true value raises that component to debug
		// logging, while false leaves its current setting unchanged.
		boolean bValue2 = sp.getBoolean("Controller", false);
		boolean bValue3 = sp.getBoolean("Command", false);
		boolean bValue4 = sp.getBoolean("Player", false);
		boolean bValue6 = sp.getBoolean("AvatarControl", false);
		boolean bValue7 = sp.getBoolean("TextControl", false);
		boolean bValue8 = sp.getBoolean("VideoControl", false);
		boolean bValue9 = sp.getBoolean("SpriteControl", false);
		boolean bValue10 = sp.getBoolean("TimeLineManager", false);
		boolean bValue11 = sp.getBoolean("TimeLine", false);
		boolean bValue12 = sp.getBoolean("TimeFrame", false);
		boolean bValue13 = sp.getBoolean("PlayState", false);
		boolean bValue14 = sp.getBoolean("IdleState", false);
		boolean bValue16 = sp.getBoolean("AvatarCustomizationState", false);
		boolean bValue17 = sp.getBoolean("conversationPlayState", false);
		
		// Dereferences globalControllerContext, so calling this before init throws
		// NullPointerException.
		ControllerDiagnostic controllerDiag = globalControllerContext.getControllerDiagnostic(); 
		
		if (bValue2)
		{
			controllerDiag.setDiagnosticLogSetting("ControllerContext", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue3)
		{
			controllerDiag.setDiagnosticLogSetting("Command", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue4)
		{
			controllerDiag.setDiagnosticLogSetting("Player", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue6)
		{
			controllerDiag.setDiagnosticLogSetting("AvatarControl", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue7)
		{
			controllerDiag.setDiagnosticLogSetting("TextControl", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue8)
		{
			controllerDiag.setDiagnosticLogSetting("VideoControl", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue9)
		{
			controllerDiag.setDiagnosticLogSetting("SpriteControl", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue10)
		{
			controllerDiag.setDiagnosticLogSetting("TimeLineManager", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue11)
		{
			controllerDiag.setDiagnosticLogSetting("TimeLine", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue12)
		{
			controllerDiag.setDiagnosticLogSetting("TimeFrame", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue13)
		{
			controllerDiag.setDiagnosticLogSetting("PlayState", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue14)
		{
			controllerDiag.setDiagnosticLogSetting("IdleState", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue16)
		{
			controllerDiag.setDiagnosticLogSetting("AvatarCustomizationState", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		if (bValue17)
		{
			// The preference key is "conversationPlayState" but the component name passed here
			// starts with a capital C.
			controllerDiag.setDiagnosticLogSetting("ConversationPlayState", ControllerDiagnostic.CONTROLLER_DIAGNOSTIC_DEBUG);
		}
		
		// Auto-play is switched off on every call regardless of the preferences read.
		globalControllerContext.setAutoPlayMode(false);
		if(DEBUG)
		{
			Log.d(TAG, "readAndSetPreferences exited");
		}
	}
	
	/**
	 * Guards the one-time registration in init; nothing in this class resets it.
	 */
	static private boolean bLoadedController = false;

}
