/*
 * Delivers commands posted in msg.obj to a current responder. If that responder is collected or
 * its respond returns false, the command goes to a fallback responder. Both are weak references
 * set through the two setters, which must be called before messages arrive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvatix.controller.controller.Command;
import com.welvatix.controller.helper.internal.AppResponderImpl;
import com.welvatix.controller.helper.internal.Responder;

import java.lang.ref.WeakReference;

public class ResponderHandler extends Handler {
    private  WeakReference<Responder> currentResponder = null;
    private  WeakReference<Responder> fallbackResponder = null;
    public void setCurrentResponder(Responder responder) {
        currentResponder = new WeakReference<Responder>(responder);
    }
    public void setFallbackResponder(Responder responder) {
        fallbackResponder = new WeakReference<Responder>(responder);
    }
    @Override public void handleMessage(Message msg) {
    	if(AppResponderImpl.DEBUG) Log.i("AppResponderImpl", "handleMessage entered");
        final Command message = (Command)msg.obj;
        // The exception fires only if setCurrentResponder was never called; a collected current
        // responder instead falls through to the fallback.
        if(currentResponder == null) throw new RuntimeException("NO CURRENT RESPONDER SET");
        final Responder current = currentResponder.get();
        if(current == null && AppResponderImpl.DEBUG) Log.e("AppResponderImpl", "CURRENT RESPONDER IS NULL message:" + message.getCommandDescription());
        if(current == null || message == null || !current.respond(message) ) {
           // fallbackResponder is read without a null check, so setFallbackResponder must have
           // been called before a command reaches this line.
           final Responder fallback = fallbackResponder.get();
           if(fallback != null && message != null) {
               // The fallback's return value is ignored. The ownership flag is read before
               // respond, and swigTakeOwnership is called afterwards when the command is not
               // marked to be cleared natively.
               final boolean shouldDelete = !message.shouldClearOnNative();
               fallback.respond( message) ;
               if(shouldDelete)
               {
                   message.swigTakeOwnership();
                   
               }
           }
        }
        if(AppResponderImpl.DEBUG) Log.i("AppResponderImpl", "handleMessage exit");
        
        // A non-null command is deleted on every path, after both responders have had their turn.
        if(message != null) message.delete();
    }

    
}
