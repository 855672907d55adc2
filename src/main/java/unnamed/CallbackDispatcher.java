/*
 * Translates commands coming from the controller into calls on the ControllerCallback listeners
 * kept by a ControllerConnection. respond reads the command's action code and token. For each
 * action code it knows, it walks the connection's mCallbacks list and calls the matching listener
 * method on every live weak reference, passing the token and, for some actions, the command's
 * result, string or segment info. It returns true only if at least one listener got the call.
 * Unknown actions, a null or empty list, or a list whose references have all been collected give
 * false, so the caller can hand the command elsewhere.
 */
package unnamed;

import android.util.Log;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.ControllerCallback;
import com.welvatix.controller.helper.ControllerConnection;
import com.welvatix.controller.helper.internal.Responder;

import java.lang.ref.WeakReference;

public class CallbackDispatcher implements Responder {

	/**
	 * The listener list is read from this connection on every respond call; it is not copied here.
	 */
	final  ControllerConnection connection;
	public CallbackDispatcher(ControllerConnection connection ) {
		this.connection = connection;
		
	}

	@Override
	public boolean respond(Command message) {
	
		int action = message.getCommandDescription();
		if(ControllerConnection.DEBUG) Log.i("ControllerConnection", "respond action:" + action);
		
		// The token goes unchanged to whichever listener method runs below.
		int token = message.getToken();
		
		// A null or empty list falls straight through to false without the action code being
		// tested.
		if(this.connection.mCallbacks !=null && this.connection.mCallbacks.size()>0)
		{
		    
			if(action == Command.APP_CREATE_PLAY_SCENE)
			{
				boolean result =false;
				// Null entries and entries whose target has been collected are skipped, not
				// removed, and do not count toward the result.
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onCreatePlayScene(token);
						result=true;
					}
				}
				// Example: with three entries of which one was collected, two listeners get
				// onCreatePlayScene and true is returned; if all three had been collected, false
				// is returned even though the action matched.
				return result;
			}
			else if(action == Command.APP_FAILED_TO_PLAY_MESSAGE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						// A failure carries the command's result value next to the token.
						callback.get().onFailed(token, message.getResult());
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_SHOW_MESSAGE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						// Shown messages and images both take their payload from the command's
						// string.
						callback.get().onShowMessage(token, message.getString());
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_STOP_SHOW_MESSAGE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onStopShowMessage(token);
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_SHOW_IMAGE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onShowImage(token,message.getString());
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_STOP_SHOW_IMAGE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onStopShowImage(token);
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_SEGMENT_CHANGED)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						// Changed and finished segments both pass the command's segment info
						// along.
						callback.get().onSegmentChanged(token, message.getSegmentInfo());
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_SEGMENT_FINISHED)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onSegmentFinished(token, message.getSegmentInfo());
						result=true;
					}
				}
				return result;
			}
			
			else if(action == Command.APP_DESTROY_PLAY_SCENE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						// Destroying the play scene is reported to listeners as onStoppedPlay.
						callback.get().onStoppedPlay(token);
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_GENERATE_CONVERSATION_MESSAGE)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onGenerateConversationMessage(token);
						result=true;
					}
				}
				return result;
			}
			else if(action == Command.APP_CONVERSATION_MESSAGE_PLAY_FINISHED)
			{
				boolean result =false;
				for (WeakReference<ControllerCallback> callback:this.connection.mCallbacks) {
					if(callback!=null && callback.get() != null)
					{
						callback.get().onConversationPlayFinished(token);
						result=true;
					}
				}
				return result;
			}
		}
		// Reached for an action code not handled above, or when no listener list is set or it is
		// empty.
		return false;
	}

}
