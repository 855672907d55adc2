/*
 * Runs the player's two kinds of delayed message on its Looper. A play message makes the player
 * start its newest stacked request, and a future-play message re-runs playSegmentNow with the
 * request it carries. The player is held weakly, so messages arriving after it is gone are
 * dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
* Handler that dispatches the play requests posted by the player class
*
*/
class PlayHandler extends Handler{
   private final WeakReference<ConversationPlayer> playerRef;
   public PlayHandler(ConversationPlayer player) {

      this.playerRef=new WeakReference<ConversationPlayer>(player);
   }
	@Override
	public void handleMessage(Message msg) {
		// msg.what holds the enum ordinal that ConversationPlayer set when posting.
		PlayRequestType type = PlayRequestType.values()[msg.what];
		PlayRequest request;
        ConversationPlayer player=playerRef.get();
        if(player==null) return;
        switch(type)
        {
        	case PLAY_REQUEST:
        		player.checkAndStartPlay();
        	break;
        	
        	case FUTURE_PLAY_REQUEST:
        		request = (PlayRequest) msg.obj;
        		if(ConversationPlayer.loggable)Log.d("ConversationPlayer", "handleMessage playNow");
        		player.playSegmentNow(request);
        	break;
        	
        }
	}
}
