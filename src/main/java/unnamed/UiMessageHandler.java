/*
 * Forwards commands posted with what 256 to a weakly held PlatformMessageHandlerInterface on this
 * handler's thread; other message codes are ignored. Objects that are not commands are only
 * logged, and commands are dropped once the target has been collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.internal.AppUIThreadInterface;
import com.welvatix.controller.platforminterface.PlatformMessageHandlerInterface;

import java.lang.ref.WeakReference;

public class UiMessageHandler extends Handler {
 
    public UiMessageHandler() {
    	super();
	}
    WeakReference<PlatformMessageHandlerInterface> handler = null;
    public void setHandler(PlatformMessageHandlerInterface handler) {
    	this.handler = new WeakReference<PlatformMessageHandlerInterface>(handler);
    }
    @Override
    public void handleMessage(Message msg) {
    	
    	if(msg.what == 256)
    	{
    		// handler is null until setHandler is called, so setHandler must come before any
    		// message with what 256 arrives.
    		PlatformMessageHandlerInterface pintf = this.handler.get();
    		if(msg.obj instanceof Command)
    		{
	    		Command message=(Command) msg.obj;
		    	if(message !=null && AppUIThreadInterface.DEBUG) 
		    	{
		    		Log.i("AppUIThreadInterface", "UI handler");
		    		Log.i("AppUIThreadInterface", "" + message);
		    	}
		    	
		        if(pintf !=null) {
		            if(message != null)
	            	{
	            		// The ownership flag is read before the target handles the command;
	            		// swigTakeOwnership is called afterwards only when the command is not
	            		// marked to be cleared natively.
	            		final boolean shouldDelete = !message.shouldClearOnNative();
	            		pintf.handleMessage(message);
	            		
	            		if(shouldDelete)
	            		{
	            			message.swigTakeOwnership();
	            		    
	            		}
	            	}
		        }
    		}
    		else {
    			if(AppUIThreadInterface.DEBUG) Log.e( "AppUIThreadInterface" ,"Got some junk");
    		}
    	}
        
    }

   
    
}
