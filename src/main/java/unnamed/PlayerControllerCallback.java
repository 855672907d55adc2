/*
 * Receives controller events for ConversationPlayer and acts only on those whose token matches the
 * player's current request, so events from an earlier play are ignored. Most events are only
 * logged. Scene creation and stops go to the PlaybackListener, and text and image events go to the
 * player's callout and image methods. onStoppedPlay and onFailed both end a play by clearing
 * playInitiated, setting stopCalled and removing the row's surface view. Setting stopCalled is
 * what lets the player's waiting checkAndStartPlay go on.
 */
package unnamed;

import android.util.Log;
import android.view.ViewGroup;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.ControllerCallback;
import com.welvatix.controller.helper.internal.AppGLSurfaceView;
import com.welvatix.qugo.R;

import java.lang.ref.WeakReference;

class PlayerControllerCallback implements ControllerCallback{

	@Override
	public void onConversationPlayFinished(int token) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onConversationPlayFinished token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onConversationPlayFinished", " token = " + token);
		}
		
	}

	/**
	 * Tells the listener which conversation and row now have a scene, once the controller has
	 * created it.
	 */
	@Override
	public void onCreatePlayScene(int token) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onCreatePlayScene token:" + token);}
		if(isCurrentToken(token))
		{
			PlayRequest param = null;
			synchronized(playerRef.get().lock)
			{
				param = playerRef.get().currentRequest;
			}
			// Already known to match after isCurrentToken, unless currentRequest changed between
			// the two reads; this branch only logs.
			if(param.token != token)
			{
				if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onCreatePlayScene i/p:" + token + " param.token:" + param.token);}
			}
			if(playerRef.get().isValidRequest(param))
			{
				playerRef.get().playbackListener.onSceneCreated(param.conversationId,param.listItemView);
			}
		}
		
	}

	@Override
	public void onFailed(int token, int failureCode) {

		// Only the two resource-loading codes reach the listener, but any failure code with a
		// matching token still tears the play down. The teardown matches onStoppedPlay except that
		// onSceneStopped is not called.
		PlayRequest params = playerRef.get().currentRequest;
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onFailed token:" + token);}
		if(isCurrentToken(token))
		{
			if(failureCode == Command.AVATAR_RESOURCE_LOADING_FAILED)
			{
				playerRef.get().playbackListener.onLoadFailed(params.conversationId,true);
			}
			else if(failureCode ==  Command.ANIMATION_RESOURCE_LOADING_FAILED)
			{
				playerRef.get().playbackListener.onLoadFailed(params.conversationId,false);
			}
			if(params != null)
			{
				if(ConversationPlayer.loggable)Log.v("ConversationPlayer", "ConversationControllerCallback onStoppedPlay params.conversation_id = " + params.conversationId);
				// playInitiated makes the teardown run once per started play, even if both a
				// failure and a stop arrive for it.
				if(params.playInitiated)
				{
					params.playInitiated = false;
					params.stopCalled = true;
					if(playerRef.get().isValidRequest(params))
					{
						AppGLSurfaceView surfaceView = (AppGLSurfaceView) params.listItemView.findViewById(R.id.conversation_player_surface_view);
						if(surfaceView !=null)
						{
							((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
						}
					}
				}
			}
		}
	
		
	}
	  PlayerControllerCallback(ConversationPlayer player) {
		this.playerRef=new WeakReference<ConversationPlayer>(player);
	}
	/**
	 * True only when a current request exists and holds this token; a null current request gives
	 * false.
	 */
	private boolean isCurrentToken(int token)
	{
		PlayRequest param = null;
		synchronized(playerRef.get().lock)
		{
			param = playerRef.get().currentRequest;
		}
		boolean isCurrentToken = true;
		if(param == null)
		{
			isCurrentToken = false;
		}
		else if(param.token != token)
		{
			if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "checkToken i/p:" + token + " param.token:" + param.token);}
			isCurrentToken =  false;
		}
		return isCurrentToken;
	}
	@Override
	public void onGenerateConversationMessage(int token) {
		
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onGenerateConversationMessage token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onGenerateConversationMessage", " token = " + token);
		}
	}

	@Override
	public void onPlayFinished(int token) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onPlayFinished token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onPlayFinished", " token = " + token);
		}
		
	}

	@Override
	public void onSegmentChanged(int token, int segment) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onSegmentChanged token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onSegmentChanged", " token = " + token +" segment = " +segment);
		}
		
	}

	@Override
	public void onSegmentFinished(int token, int segment) {
	}
	

	@Override
	public void onShowImage(int token, String imagePath) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onShowImage token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onShowImage", " imagePath = " + imagePath +" token = " + token);
			playerRef.get().showImage(imagePath);
		}	
	}

	@Override
	public void onShowMessage(int token, String message) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onShowMessage token:" + token);}
		if(isCurrentToken(token)) {
			// Splits at the first colon: "x:hello: you" gives speaker "x" and text "hello: you". A
			// message without a colon makes substring(0, -1) throw.
			String speaker = message.substring(0, message.indexOf(":"));
			String text = message.substring(message.indexOf(":")+1);
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onShowMessage", " speaker = " + speaker +"callout:"+text);
			playerRef.get().showCallout(text);
		}
	}

	@Override
	public void onStopShowImage(int token) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onStopShowImage token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onStopShowImage", " token = " + token);
		}	
	}

	@Override
	public void onStopShowMessage(int token) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onStopShowMessage token:" + token);}
		if(isCurrentToken(token)) {
			if(ConversationPlayer.loggable)Log.v("ConversationControllerCallback onStopShowMessage", " token = " + token);
		}	
	}

	@Override
	public void onStoppedPlay(int token) {
		if(ConversationPlayer.loggable) {Log.d("ConversationPlayer", "onStoppedPlay token:" + token); }
		
		if(isCurrentToken(token)) {
			PlayRequest params = null;
			synchronized(playerRef.get().lock)
			{
				params = playerRef.get().currentRequest;
			}

			if(params != null)
			{
				if(ConversationPlayer.loggable)Log.v("ConversationPlayer", "ConversationControllerCallback onStoppedPlay params.conversation_id = " + params.conversationId);
				// Runs once per started play; a stop for a play that onFailed already tore down
				// does nothing more and does not notify the listener.
				if(params.playInitiated)
				{
					params.playInitiated = false;
					params.stopCalled = true;
					if(playerRef.get().isValidRequest(params))
					{
						AppGLSurfaceView surfaceView = (AppGLSurfaceView) params.listItemView.findViewById(R.id.conversation_player_surface_view);
						if(surfaceView !=null)
						{
							((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
						}
						if(params.listItemView != null)
						{
							playerRef.get().playbackListener.onSceneStopped(params.conversationId,params.listItemView);
						}
					}
				}
			}
		}
	
	}
	
	/**
	 * Held weakly so that registering this callback on the connection does not keep the player
	 * alive.
	 */
	private final WeakReference<ConversationPlayer> playerRef;
}
