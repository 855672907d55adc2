/*
 * A process-wide singleton that UI code uses to drive the controller. Each public action builds a
 * Command, sets its description constant and, where needed, a token, segment index, clean flag or
 * message interface, then posts it to the shared global controller context. Creating the singleton
 * initializes the global variables from a Context. It also installs a CallbackDispatcher built
 * around this instance as the global current responder. Listeners are kept as weak references in
 * mCallbacks. Most actions must be called on the main thread, and play or prepare actions take a
 * fresh token from a static counter.
 */
package com.welvatix.controller.helper;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.internal.ControllerGlobalVariables;
import com.welvatix.controller.messageinterface.MobiMessageInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.CallbackDispatcher;
import unnamed.FeatureFlags;
import unnamed.ResourcePaths;

public class ControllerConnection
{
	private static final String				TAG			= "ControllerConnection";
	/**
	 * Read once when the class is initialized; every Log call in this class is gated on it.
	 */
	public static final boolean				DEBUG		= FeatureFlags.isDebugEnabled();
	/**
	 * generateToken never returns this value.
	 */
	private static final int				INVALID_TOKEN	= 0;
	/**
	 * Static counter holding the last issued token; starting at INVALID_TOKEN makes the first
	 * generated token 1.
	 */
	private static int						_token					= INVALID_TOKEN;
	
	/**
	 * Once created, the same instance is returned for the rest of the process.
	 */
	private static ControllerConnection		_connection	= null;

	/**
	 * Held weakly so registering a listener does not keep it alive; a collected listener leaves a
	 * cleared reference behind, since nothing here prunes the list. Created lazily on the first
	 * add, so it is null until then.
	 */
	public ArrayList<WeakReference<ControllerCallback>> mCallbacks = null;

	/**
	 * Built around this connection and installed as the global current responder by the
	 * constructor.
	 */
	CallbackDispatcher						mResponder	= null;

	/**
	 * Reached only from getControllerConnection while _connection is null. It initializes the
	 * global variables with the context, reads preferences, then creates the dispatcher and
	 * registers it globally.
	 */
	private ControllerConnection(Context context)
	{
		ControllerGlobalVariables.init(context);
		ControllerGlobalVariables.readAndSetPreferences(context);
		mResponder = new CallbackDispatcher(this);
		ControllerGlobalVariables.globalResponder.setCurrentResponder(mResponder);
	}

	/**
	 * Throws when the caller's looper is not the main looper, including threads with no looper at
	 * all, where myLooper returns null.
	 */
	private void checkUIThread()
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			throw new RuntimeException("non ui thread");
		}
	}

	/**
	 * Linear search comparing each referent with the argument by identity (==), skipping null
	 * entries; returns -1 when the list is null, empty or does not hold the callback.
	 */
	private int findCallback(ControllerCallback _callback)
	{
		int indexFound = -1;

		if (mCallbacks != null && mCallbacks.size() > 0)
		{
			for (int index = 0; index < mCallbacks.size(); ++index)
			{
				WeakReference<ControllerCallback> callBackRef = mCallbacks.get(index);

				if (callBackRef != null && callBackRef.get() == _callback)
				{
					indexFound = index;
					break;
				}
			}
		}

		return indexFound;
	}

	/**
	 * Increments under a lock and wraps to 1. Example: from Integer.MAX_VALUE - 1 the next value
	 * is MAX_VALUE, which is replaced by 1, so issued tokens stay within 1 to MAX_VALUE - 1 and
	 * never equal INVALID_TOKEN.
	 */
	private int generateToken()
	{
		int token;
		synchronized (this)
		{
			_token = _token + 1;
			if (_token == Integer.MAX_VALUE || _token == INVALID_TOKEN)
			{
				_token = 1;
			}

			// Copied inside the lock so this call returns the value it produced even if another
			// thread increments right after.
			token = _token;
		}
		return token;
	}

	/**
	 * The context is used only on the first call; later calls ignore it and return the existing
	 * instance.
	 */
	public static ControllerConnection getControllerConnection(Context context)
	{
		if (_connection == null)
		{
			_connection = new ControllerConnection(context);
		}
		return _connection;
	}

	/**
	 * Adds the listener only when findCallback does not find it, so adding the same object twice
	 * leaves one entry. There is no UI-thread check here.
	 */
	public void addControllerCallback(ControllerCallback controllerCallback)
	{
		if (DEBUG)
		{
			Log.i(TAG, "setCurrentResponder entered");
		}

		if (findCallback(controllerCallback) == -1)
		{
			if (mCallbacks == null)
			{
				mCallbacks = new ArrayList<WeakReference<ControllerCallback>>();
			}
			mCallbacks.add(new WeakReference<ControllerCallback>(controllerCallback));
			if (DEBUG)
			{
				Log.i(TAG, "setCurrentResponder adding");
			}
		}
		else
		{
			if (DEBUG)
			{
				Log.i(TAG, "setCurrentResponder already exsists");
			}
		}
		if (DEBUG)
		{
			Log.i(TAG, "setCurrentResponder exited");
		}
	}

	/**
	 * Follows the same steps as customizeAvatar but posts CONTROLLER_AVATAR_CHANGE_AVATAR.
	 */
	public void changeCustomizableAvatar(MobiMessageInterface _mobiMessageInterface, String _downloadedRoot)
	{
		checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "customizeAvatar entered");
		}

		Command customCommand = new Command(false);
		customCommand.setCommandDescription(Command.CONTROLLER_AVATAR_CHANGE_AVATAR);
		customCommand.setMobiMessageInterface(_mobiMessageInterface);
		// All three 3D resource paths are derived from the downloaded root and stored in the
		// global controller context before the command is posted.
		ControllerGlobalVariables.globalControllerContext.set3DResourcePaths(ResourcePaths.getDownloadedRoot(_downloadedRoot), ResourcePaths.getCaPath(_downloadedRoot),
				ResourcePaths.getCsrPath(_downloadedRoot));

		ControllerGlobalVariables.globalControllerContext.postCommandToController(customCommand);
		if (DEBUG)
		{
			Log.i(TAG, "customizeAvatar exited");
		}
	}

	/**
	 * Posts a customize command carrying the message interface after refreshing the resource paths
	 * from _downloadedRoot; no token is attached.
	 */
	public void customizeAvatar(MobiMessageInterface _mobiMessageInterface, String _downloadedRoot)
	{
		checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "customizeAvatar entered " + _mobiMessageInterface);
		}

		Command customCommand = new Command(false);
		customCommand.setCommandDescription(Command.CONTROLLER_AVATAR_CUSTOMIZE_AVATAR);
		customCommand.setMobiMessageInterface(_mobiMessageInterface);
		ControllerGlobalVariables.globalControllerContext.set3DResourcePaths(ResourcePaths.getDownloadedRoot(_downloadedRoot), ResourcePaths.getCaPath(_downloadedRoot),
				ResourcePaths.getCsrPath(_downloadedRoot));

		ControllerGlobalVariables.globalControllerContext.postCommandToController(customCommand);
		if (DEBUG)
		{
			Log.i(TAG, "customizeAvatar exited");
		}
	}

	/**
	 * Delegates entirely to the global controller context.
	 */
	public void dump()
	{
		ControllerGlobalVariables.globalControllerContext.dump();
	}

	/**
	 * Reads the auto-play mode kept in the global controller context, the same value
	 * setMessageAutoPlay writes.
	 */
	public boolean getMessageAutoPlay()
	{
		return ControllerGlobalVariables.globalControllerContext.getAutoPlayMode();
	}

	/**
	 * Unlike most actions, this one has no UI-thread check; it posts a bare command with no token.
	 */
	public void pauseAvatarCustomization()
	{
		Command custCommand = new Command(false);
		custCommand.setCommandDescription(Command.CONTROLLER_PAUSE_AVATAR_CUSTOMIZATION);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(custCommand);
		if (DEBUG)
		{
			Log.i(TAG, "pauseAvatarCustomization exited");
		}
	}

	/**
	 * No segment index is attached; moving to the next segment is left to whatever handles
	 * CONTROLLER_GOTO_NEXT_SEGMENT.
	 */
	public void playNextSegment()
	{
		this.checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "playNextSegment entered");
		}

		Command playNextSegmentCommand = new Command(false);
		playNextSegmentCommand.setCommandDescription(Command.CONTROLLER_GOTO_NEXT_SEGMENT);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(playNextSegmentCommand);
		if (DEBUG)
		{
			Log.i(TAG, "playNextSegment exited");
		}
	}

	public void playPreviousSegment()
	{
		this.checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "playPreviousSegment entered");
		}

		Command playPrviousSegmentCommand = new Command(false);
		playPrviousSegmentCommand.setCommandDescription(Command.CONTROLLER_GOTO_PREV_SEGMENT);
		ControllerGlobalVariables.globalControllerContext.postCommandToController(playPrviousSegmentCommand);
		if (DEBUG)
		{
			Log.i(TAG, "playPreviousSegment exited");
		}
	}

	/**
	 * Takes a 1-based index and stores _index - 1. For example, playSegment(3) posts segment info
	 * 2, and playSegment(0) would post -1.
	 */
	public void playSegment(int _index)
	{
		this.checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "playSegment entered");
		}

		Command goToSegmentCommand = new Command(false);
		goToSegmentCommand.setCommandDescription(Command.CONTROLLER_GOTO_SPECIFIED_SEGMENT);
		goToSegmentCommand.setSegmentInfo(_index - 1);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(goToSegmentCommand);
		if (DEBUG)
		{
			Log.i(TAG, "playSegment exited" + " : " + (_index - 1));
		}
	}

	/**
	 * Returns the token attached to the start command so the caller can keep it.
	 */
	public int prepareAvatarCustomization()
	{
		checkUIThread();

		int token = generateToken();
		Command initCustomCommand = new Command(false);

		if (DEBUG)
		{
			Log.i(TAG, "prepareAvatarCustomization entered Command : " + initCustomCommand);
		}
		initCustomCommand.setCommandDescription(Command.CONTROLLER_START_AVATAR_CUSTOMIZATION);

		initCustomCommand.setToken(token);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(initCustomCommand);
		if (DEBUG)
		{
			Log.i(TAG, "prepareAvatarCustomization exited");
		}

		return token;
	}

	/**
	 * Generates and attaches a token the same way as prepareAvatarCustomization, but does not
	 * return it.
	 */
	public void prepareConversationPlay()
	{
		checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "prepareConversationPlay entered");
		}

		int token = generateToken();

		Command initConvPlayCommand = new Command(false);
		initConvPlayCommand.setToken(token);
		initConvPlayCommand.setCommandDescription(Command.CONTROLLER_START_CONVERSATION_PLAY_STATE);
		ControllerGlobalVariables.globalControllerContext.postCommandToController(initConvPlayCommand);
		if (DEBUG)
		{
			Log.i(TAG, "prepareConversationPlay exited");
		}
	}

	/**
	 * Removes the first entry whose referent is this callback. When mCallbacks is null,
	 * findCallback returns -1 and nothing is touched. There is no UI-thread check.
	 */
	public void removeControllerCallback(ControllerCallback controllerCallback)
	{
		int indexFound = findCallback(controllerCallback);
		if (indexFound != -1)
		{
			mCallbacks.remove(indexFound);
		}
	}

	/**
	 * Has no UI-thread check, like pauseAvatarCustomization.
	 */
	public void resumeAvatarCustomization()
	{
		Command custCommand = new Command(false);
		custCommand.setCommandDescription(Command.CONTROLLER_RESUME_AVATAR_CUSTOMIZATION);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(custCommand);
		if (DEBUG)
		{
			Log.i(TAG, "pauseAvatarCustomization exited");
		}
	}

	/**
	 * Stored in the global controller context, not in this object; there is no thread check.
	 */
	public void setMessageAutoPlay(boolean autoPlay)
	{
		ControllerGlobalVariables.globalControllerContext.setAutoPlayMode(autoPlay);
	}

	/**
	 * Posts the conversation message with no token after refreshing the resource paths from
	 * _downloadedRoot.
	 */
	public void startConversationPlay(MobiMessageInterface _mobiMessageInterface, String _downloadedRoot)
	{
		checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "startConversationPlay entered");
		}

		Command startConvPlayCommand = new Command(false);
		startConvPlayCommand.setMobiMessageInterface(_mobiMessageInterface);

		startConvPlayCommand.setCommandDescription(Command.CONTROLLER_START_CONVERSATION_PLAY_MESSAGE);
		ControllerGlobalVariables.globalControllerContext.set3DResourcePaths(ResourcePaths.getDownloadedRoot(_downloadedRoot), ResourcePaths.getCaPath(_downloadedRoot),
				ResourcePaths.getCsrPath(_downloadedRoot));

		ControllerGlobalVariables.globalControllerContext.postCommandToController(startConvPlayCommand);
		if (DEBUG)
		{
			Log.i(TAG, "startConversationPlay entered");
		}
	}

	/**
	 * Plays from the first segment with clean-after-segment on. setSegmentInfo(0) matches the
	 * other overload called with _segmentNo 1. A null message posts nothing and consumes no token.
	 */
	public int startPlay(MobiMessageInterface _mobiMessageInterface, String _downloadedRoot)
	{
		checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "********************startPlay entered********************");
		}

		// -1 is returned when there is no message to play
		int token = -1;
		if (_mobiMessageInterface == null)
		{
			if (DEBUG)
			{
				Log.e(TAG, "startMessagePlaying null message");
			}
		}
		else
		{
			token = generateToken();

			Command playCommand = new Command(false);
			playCommand.setCommandDescription(Command.CONTROLLER_PLAY_MESSAGE);
			playCommand.setSegmentInfo(0);
			playCommand.setToken(token);
			// Fixed to true here; the other overload lets the caller choose.
			playCommand.setCleanAfterSegment(true);
			playCommand.setMobiMessageInterface(_mobiMessageInterface);

			ControllerGlobalVariables.globalControllerContext.set3DResourcePaths(ResourcePaths.getDownloadedRoot(_downloadedRoot), ResourcePaths.getCaPath(_downloadedRoot),
					ResourcePaths.getCsrPath(_downloadedRoot));
			ControllerGlobalVariables.globalControllerContext.postCommandToController(playCommand);

			if (DEBUG)
			{
				Log.i(TAG, "startPlay exited");
			}
		}

		return token;
	}

	/**
	 * Lets the caller choose a 1-based segment and the clean flag; for example, _segmentNo 2 posts
	 * segment info 1. The generated token is not returned, and a null message only logs.
	 */
	public void startPlay(MobiMessageInterface _mobiMessageInterface, int _segmentNo, boolean _cleanAfterSegment, String _downloadedRoot)
	{
		checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "********************startPlay entered********************");
		}

		if (_mobiMessageInterface == null)
		{
			if (DEBUG)
			{
				Log.e(TAG, "startMessagePlaying null message");
			}
		}
		else
		{
			int token = generateToken();

			Command playCommand = new Command(false);
			playCommand.setToken(token);
			playCommand.setCommandDescription(Command.CONTROLLER_PLAY_MESSAGE);
			playCommand.setSegmentInfo(_segmentNo - 1);
			playCommand.setCleanAfterSegment(_cleanAfterSegment);
			playCommand.setMobiMessageInterface(_mobiMessageInterface);

			ControllerGlobalVariables.globalControllerContext.set3DResourcePaths(ResourcePaths.getDownloadedRoot(_downloadedRoot), ResourcePaths.getCaPath(_downloadedRoot),
					ResourcePaths.getCsrPath(_downloadedRoot));
			ControllerGlobalVariables.globalControllerContext.postCommandToController(playCommand);

			if (DEBUG)
			{
				Log.i(TAG, "startPlay exited cmd:" + playCommand);
			}
		}
	}

	/**
	 * Posts a bare stop command with no token, after the UI-thread check.
	 */
	public void stopAvatarCustomization()
	{
		this.checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "stopAvatarCustomization entered");
		}

		Command stopCustCommand = new Command(false);
		stopCustCommand.setCommandDescription(Command.CONTROLLER_STOP_AVATAR_CUSTOMIZATION);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(stopCustCommand);
		if (DEBUG)
		{
			Log.i(TAG, "stopAvatarCustomization exited");
		}
	}

	/**
	 * Posts a bare command ending the conversation play state, after the UI-thread check.
	 */
	public void stopConversationPlay()
	{
		this.checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "stopConversationPlay entered");
		}

		Command stopConvPlayingCommand = new Command(false);
		stopConvPlayingCommand.setCommandDescription(Command.CONTROLLER_STOP_CONVERSATION_PLAY_STATE);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(stopConvPlayingCommand);
		if (DEBUG)
		{
			Log.i(TAG, "stopConversationPlay exited");
		}
	}

	/**
	 * Posts CONTROLLER_STOP_PLAYING_MESSAGE without a token, so it does not name which play to
	 * stop.
	 */
	public void stopPlay()
	{
		this.checkUIThread();
		if (DEBUG)
		{
			Log.i(TAG, "********************stopPlay entered********************");
		}

		Command stopCommand = new Command(false);
		stopCommand.setCommandDescription(Command.CONTROLLER_STOP_PLAYING_MESSAGE);

		ControllerGlobalVariables.globalControllerContext.postCommandToController(stopCommand);
		if (DEBUG)
		{
			Log.i(TAG, "stopPlay exited");
		}
	}
}
